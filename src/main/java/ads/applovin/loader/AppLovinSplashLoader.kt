package ads.applovin.loader

import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import com.applovin.mediation.ads.MaxAppOpenAd

/**
 * Loads a MAX app-open ad for the splash. A load failure goes to the AdReportListener; show-time events go to the
 * request's listener (see MaxAdEvents).
 */
class AppLovinSplashLoader : AdRequestHandler {
    override fun loadAd(adSrcCfg: AdSrcConfig, listener: AdReportListener) {
        validateConfig(adSrcCfg)
        val activity = adSrcCfg.requestParam.activityRef!!.get()!!
        val appOpenAd = MaxAppOpenAd(adSrcCfg.adInfo!!.adId!!, activity)
        // The app-open ad is the loaded object handed on. Listeners are set before loadAd so the
        // load answer is not missed.
        val events = MaxAdEvents(this, adSrcCfg, listener, appOpenAd)
        appOpenAd.setListener(events)
        appOpenAd.setRevenueListener(events)
        appOpenAd.loadAd()
    }
}

package ads.applovin.loader

import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import com.applovin.mediation.ads.MaxInterstitialAd

/**
 * Loads a MAX interstitial. A load failure goes to the AdReportListener; show-time events go to the
 * request's listener (see MaxAdEvents).
 */
class AppLovinInterstitialLoader : AdRequestHandler {
    override fun loadAd(adSrcCfg: AdSrcConfig, listener: AdReportListener) {
        validateConfig(adSrcCfg)
        val activity = adSrcCfg.requestParam.activityRef!!.get()!!
        val interstitialAd = MaxInterstitialAd(adSrcCfg.adInfo!!.adId!!, activity)
        // The interstitial itself is the loaded object handed on. Listeners are set before loadAd
        // so no answer is missed.
        val events = MaxAdEvents(this, adSrcCfg, listener, interstitialAd)
        interstitialAd.setListener(events)
        interstitialAd.setRevenueListener(events)
        interstitialAd.loadAd()
    }
}

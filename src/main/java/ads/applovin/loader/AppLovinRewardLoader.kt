package ads.applovin.loader

import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import com.applovin.mediation.ads.MaxRewardedAd

/**
 * Loads a MAX rewarded ad. A load failure goes to the AdReportListener; show-time events go to the
 * request's listener (see MaxAdEvents).
 */
class AppLovinRewardLoader : AdRequestHandler {
    override fun loadAd(adSrcCfg: AdSrcConfig, listener: AdReportListener) {
        validateConfig(adSrcCfg)
        val activity = adSrcCfg.requestParam.activityRef!!.get()!!
        // The rewarded ad is the loaded object handed on. It comes from getInstance, unlike the
        // interstitial and app-open ads.
        val rewardedAd = MaxRewardedAd.getInstance(adSrcCfg.adInfo!!.adId!!, activity)
        val events = MaxAdEvents(this, adSrcCfg, listener, rewardedAd)
        rewardedAd.setListener(events)
        rewardedAd.setRevenueListener(events)
        rewardedAd.loadAd()
    }
}

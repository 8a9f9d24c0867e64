/*
 * Starts an IronSource rewarded-video load for one AdSrcConfig. It reads the activity, ad id and
 * key from the request, creates the holder and material shared with IronSourceRewardedListener,
 * registers that listener and then requests the video. Results arrive later through the listener,
 * not from loadAd.
 */
package ads.ironsource

import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import ads.ironsource.model.IronSourceAdHolder
import com.ironsource.mediationsdk.IronSource

class IronSourceRewardedLoader : AdRequestHandler {
    override fun loadAd(adSrcCfg: AdSrcConfig, listener: AdReportListener) {
        validateConfig(adSrcCfg)
        val activityRef = adSrcCfg.requestParam.activityRef
        // Both the weak reference and its activity must be present; a missing or collected
        // activity throws NullPointerException before any listener is registered.
        val activity = activityRef!!.get()!!
        val adId = adSrcCfg.adInfo!!.adId!!
        val adKey = adSrcCfg.requestParam.adKey
        val ironSourceAdHolder =
            IronSourceAdHolder().apply {
                this.callback = adSrcCfg.requestParam.eventListener
            }
        val ironSourceAdMaterial =
            AdMaterial().apply {
                this.iconUrl = adSrcCfg.requestParam.iconUrl
                this.extras = adSrcCfg.requestParam.extras
            }
        IronSource.setRewardedVideoListener(
            IronSourceRewardedListener(
                adKey,
                ironSourceAdHolder,
                adSrcCfg,
                ironSourceAdMaterial,
                adId,
                listener,
            ),
        )
        IronSource.loadISDemandOnlyRewardedVideo(activity, adId)
    }
}

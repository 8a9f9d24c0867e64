/*
 * Loads a Pangle rewarded ad for one mediation request and reports the outcome to an
 * AdReportListener. loadAd validates the config and asserts that the activity, ad info and ad id
 * are present. It then captures the event callback in a PangleResultBean and builds an AdMaterial
 * titled with the ad id. On a successful load, the SDK ad goes into the bean and an interaction
 * listener is attached that relays display and reward events to the captured callback. Only after
 * that is onAdResult called, and load errors go to onAdError.
 */
package ads.pangle

import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import app.ad.sdk.AdLogger
import app.adapter.model.PangleResultBean
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest

class PangleRewardLoader : AdRequestHandler {

    override fun loadAd(adSrcCfg: AdSrcConfig, listener: AdReportListener) {
        // This runs before the !! reads below. Each !! throws NullPointerException on a null
        // value, so a missing activity, ad info or ad id stops the request before the SDK is
        // called.
        validateConfig(adSrcCfg)
        val act = adSrcCfg.requestParam.activityRef!!.get()!!
        val adInfo = adSrcCfg.adInfo!!
        val pid = adInfo.adId!!
        val adKey = adSrcCfg.requestParam.adKey

        // The callback is read once here, so assigning a new requestParam.eventListener later does not
        // reach this ad's events.
        val resp = PangleResultBean().also { bean ->
            bean.callback = adSrcCfg.requestParam.eventListener
        }

        // The title is the placement id from the start, so it is already set on both the success
        // and error paths.
        val adMaterial = AdMaterial().apply {
            this.title = pid
            this.iconUrl = adSrcCfg.requestParam.iconUrl
            this.extras = adSrcCfg.requestParam.extras
        }

        PAGRewardedAd.loadAd(pid, PAGRewardedRequest(), object : PAGRewardedAdLoadListener {
            override fun onAdLoaded(ad: PAGRewardedAd) {
                AdLogger.log("Ad_Sdk", "[adKey:${adKey}] -- PangleRewardLoader.onAdLoaded")
                resp.adObj = ad
                // The interaction listener is attached before onAdResult hands resp out, so a show
                // started from the result handler already has its events routed.
                ad.setAdInteractionListener(object : PAGRewardedAdInteractionListener {
                    override fun onAdShowed() {
                        AdLogger.log("Ad_Sdk", "[adKey:${adKey}] -- PangleRewardLoader.onAdShowed")
                        resp.callback?.onAdClosed(adSrcCfg.adInfo, adMaterial)
                    }

                    override fun onUserEarnedReward(item: PAGRewardItem?) {
                        AdLogger.log("Ad_Sdk", "[adKey:${adKey}] -- PangleRewardLoader.onUserEarnedReward")
                        resp.callback?.onAdLoadResult(true, adSrcCfg.adInfo)
                    }

                    override fun onUserEarnedRewardFail(errCode: Int, errMsg: String?) {
                        AdLogger.log("Ad_Sdk", "[adKey:${adKey}] -- PangleRewardLoader.onUserEarnedRewardFail")
                        resp.callback?.onAdLoadResult(false, adSrcCfg.adInfo)
                    }

                    override fun onAdDismissed() {
                        AdLogger.log("Ad_Sdk", "[adKey:${adKey}] -- PangleRewardLoader.onAdDismissed")
                        resp.callback?.onAdFailed(adSrcCfg.adInfo, adMaterial)
                    }

                    override fun onAdClicked() {
                        AdLogger.log("Ad_Sdk", "[adKey:${adKey}] -- PangleRewardLoader.onAdClicked")
                        resp.callback?.onAdRewarded(adSrcCfg.adInfo, adMaterial)
                    }
                })

                // The SDK ad object is in resp.adObj by this point; the listener receives it
                // through the bean, not as a separate argument.
                listener.onAdResult(resp, adSrcCfg.adInfo, adMaterial)
            }

            override fun onError(code: Int, message: String) {
                AdLogger.log("Ad_Sdk", "[adKey:${adKey}] -- PangleRewardLoader.onAdFailedToLoad")
                // On failure resp is never handed out, and the listener gets the request's icon
                // URL and extras with the SDK code and message.
                listener.onAdError(adMaterial.iconUrl, code, message, adSrcCfg.adInfo, adMaterial.extras)
            }
        })
    }
}

/*
 * Loads a Pangle app-open ad for one mediation request and reports the outcome to an
 * AdReportListener. It follows the same sequence as the rewarded loader: validate, assert the
 * activity and ids, capture the callback into a PangleResultBean, and build an AdMaterial titled
 * with the ad id. Once loaded, the ad is stored in the bean and gets an interaction listener that
 * forwards show, dismiss and click events to the captured callback. Only then is onAdResult
 * called, and load errors go to onAdError.
 */
package ads.pangle

import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import app.ad.sdk.AdLogger
import app.adapter.model.PangleResultBean
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest

class PangleSplashLoader : AdRequestHandler {

    override fun loadAd(adSrcCfg: AdSrcConfig, listener: AdReportListener) {
        validateConfig(adSrcCfg)
        // This throws if activityRef or the activity it yields is null, so no load starts without
        // an activity.
        val act = adSrcCfg.requestParam.activityRef!!.get()!!
        val adInfo = adSrcCfg.adInfo!!
        val pid = adInfo.adId!!
        val adKey = adSrcCfg.requestParam.adKey

        // The callback is captured once here, so later changes to requestParam.eventListener do not
        // affect this ad.
        val resp = PangleResultBean().also { bean ->
            bean.callback = adSrcCfg.requestParam.eventListener
        }

        val adMaterial = AdMaterial().apply {
            this.title = pid
            this.iconUrl = adSrcCfg.requestParam.iconUrl
            this.extras = adSrcCfg.requestParam.extras
        }

        val request = PAGAppOpenRequest().also {
            adSrcCfg.requestParam.splashSizeHolder?.getSplashSize()
        }

        PAGAppOpenAd.loadAd(pid, request, object : PAGAppOpenAdLoadListener {
            override fun onAdLoaded(ad: PAGAppOpenAd) {
                AdLogger.log("Ad_Sdk", "[adKey:${adKey}] -- PangleSplashLoader.onAdLoaded")
                resp.adObj = ad
                // The listener is set before onAdResult below, so events from a show triggered by
                // the result handler are not lost.
                ad.setAdInteractionListener(object : PAGAppOpenAdInteractionListener {
                    override fun onAdShowed() {
                        AdLogger.log("Ad_Sdk", "[adKey:${adKey}] -- PangleSplashLoader.onAdShowed")
                        resp.callback?.onAdClosed(adSrcCfg.adInfo, adMaterial)
                    }

                    override fun onAdDismissed() {
                        AdLogger.log("Ad_Sdk", "[adKey:${adKey}] -- PangleSplashLoader.onAdDismissed")
                        resp.callback?.onAdFailed(adSrcCfg.adInfo, adMaterial)
                    }

                    override fun onAdClicked() {
                        AdLogger.log("Ad_Sdk", "[adKey:${adKey}] -- PangleSplashLoader.onAdClicked")
                        resp.callback?.onAdRewarded(adSrcCfg.adInfo, adMaterial)
                    }
                })
                // resp carries the PAGAppOpenAd in adObj, so the receiver gets the ad object
                // itself to show.
                listener.onAdResult(resp,adSrcCfg.adInfo, adMaterial)
            }

            override fun onError(code: Int, message: String) {
                AdLogger.log("Ad_Sdk", "PangleSplashLoader.onAdFailedToLoad")
                // Only the SDK's code and message come from Pangle; the icon URL and extras are
                // echoed from the request.
                listener.onAdError(adMaterial.iconUrl, code, message, adSrcCfg.adInfo, adMaterial.extras)
            }
        })
    }
}

/*
 * Loads a Pangle interstitial with PAGInterstitialAd.loadAd and reports it to the AdReportListener
 * inside a PangleResultBean. Before the request it needs an activity from the request's
 * activityRef and a non-null ad id, and it throws NullPointerException otherwise. On success, the
 * ad is stored on the bean and given an interaction listener that forwards show, click and dismiss
 * events to the bean's callback. On error, the SDK code and message go to onAdError together with
 * the request's icon URL and extras.
 */
package ads.pangle

import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import android.app.Activity
import app.ad.sdk.AdLogger
import app.adapter.model.PangleResultBean
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest

class PangleInterstitialLoader : AdRequestHandler {
    override fun loadAd(adSrcCfg: AdSrcConfig, listener: AdReportListener) {
        validateConfig(adSrcCfg)
        // Throws NullPointerException when activityRef is null or its get() returns null, so no
        // SDK request is made in either case.
        val activity: Activity = adSrcCfg.requestParam.activityRef!!.get()!!
        val adId: String = adSrcCfg.adInfo!!.adId!!
        val adKey: String = adSrcCfg.requestParam.adKey
        val resultBean = PangleResultBean()
        resultBean.callback = adSrcCfg.requestParam.eventListener

        val adMaterial: AdMaterial = AdMaterial().apply {
            title = adId
            iconUrl = adSrcCfg.requestParam.iconUrl
            extras = adSrcCfg.requestParam.extras
        }
        val adRequest = PAGInterstitialRequest()
        PAGInterstitialAd.loadAd(adId, adRequest, object : PAGInterstitialAdLoadListener  {
            override fun onAdLoaded(ad: PAGInterstitialAd) {
                resultBean.adObj = ad
                // The listener is attached before onAdResult, so a show started by the receiver of
                // the result already has its events routed.
                ad.setAdInteractionListener(object : PAGInterstitialAdInteractionListener {
                    override fun onAdShowed() {
                        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- PangleInterstitialLoader.onAdShowed")
                        resultBean.callback?.onAdClosed(adSrcCfg.adInfo, adMaterial)
                    }

                    override fun onAdClicked() {
                        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- PangleInterstitialLoader.onAdClicked")
                        resultBean.callback?.onAdRewarded(adSrcCfg.adInfo, adMaterial)
                    }

                    // Dismiss goes to the bean's callback like the other events; if the callback
                    // is null, it is dropped after logging.
                    override fun onAdDismissed() {
                        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- PangleInterstitialLoader.onAdDismissed")
                        resultBean.callback?.onAdFailed(adSrcCfg.adInfo, adMaterial)
                    }
                })

                listener.onAdResult(resultBean, adSrcCfg.adInfo, adMaterial)
            }
            override fun onError(code: Int, message: String) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- PangleInterstitialLoader.onError")
                listener.onAdError(adMaterial.iconUrl, code, message, adSrcCfg.adInfo, adMaterial.extras)
            }

        })
    }
}

/*
 * Loads a Pangle native ad with PAGNativeAd.loadAd and passes it to the AdReportListener inside a
 * PangleResultBean, with an AdMaterial titled by the ad id. No interaction listener is attached,
 * so after the load only the receiver of onAdResult can react to the ad. Errors forward the SDK
 * code and message to onAdError.
 */
package ads.pangle

import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import android.app.Activity
import app.ad.sdk.AdLogger
import app.adapter.model.PangleResultBean
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest

class PangleNativeLoader : AdRequestHandler {
    override fun loadAd(adSrcCfg: AdSrcConfig, listener: AdReportListener) {
        validateConfig(adSrcCfg)
        // activityRef and the value its get() returns must both be non-null; otherwise loadAd
        // throws before any request is made.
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
        val adRequest = PAGNativeRequest()
        PAGNativeAd.loadAd(adId, adRequest, object : PAGNativeAdLoadListener {
            override fun onAdLoaded(ad: PAGNativeAd) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- PangleNativeLoader.onAdLoaded")
                // adObj holds the PAGNativeAd typed as Any, so readers must cast it back before
                // use.
                resultBean.adObj = ad
                listener.onAdResult(resultBean, adSrcCfg.adInfo, adMaterial)
            }

            override fun onError(code: Int, message: String) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- PangleNativeLoader.onError")
                listener.onAdError(adMaterial.iconUrl, code, message, adSrcCfg.adInfo, adMaterial.extras)
            }
        })
    }

}

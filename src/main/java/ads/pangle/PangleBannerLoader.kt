/*
 * Requests a Pangle banner with PAGBannerAd.loadAd and hands the loaded ad to the AdReportListener
 * wrapped in a PangleResultBean. The request size comes from the request's bannerParams, with a
 * 320x50 fallback. An AdMaterial carrying the ad id as title, plus the request's icon URL and
 * extras, goes along with the reports. On load, the loader attaches an interaction listener and a
 * view attach-state listener before calling onAdResult, so show, click and detach events flow to
 * the event listener stored on the bean.
 */
package ads.pangle

import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import android.view.View
import app.ad.sdk.AdLogger
import app.adapter.model.PangleResultBean
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize

class PangleBannerLoader : AdRequestHandler {
    override fun loadAd(adSrcCfg: AdSrcConfig, listener: AdReportListener) {
        // The !! below throws NullPointerException when adInfo or adId is null, even after
        // validateConfig.
        validateConfig(adSrcCfg)
        val adId: String = adSrcCfg.adInfo!!.adId!!
        val adKey: String = adSrcCfg.requestParam.adKey
        val bannerParams = adSrcCfg.requestParam.bannerParams
        // The elvis supplies the fallback size, e.g. a null bannerParams produces a 320x50
        // request.
        val bannerSize: PAGBannerSize = bannerParams?.bannerSize ?: PAGBannerSize.BANNER_W_320_H_50
        val adRequest = PAGBannerRequest(bannerSize)
        val resultBean = PangleResultBean()
        resultBean.callback = adSrcCfg.requestParam.eventListener
        val adMaterial = AdMaterial().apply {
            title = adId
            iconUrl = adSrcCfg.requestParam.iconUrl
            extras = adSrcCfg.requestParam.extras
        }
        PAGBannerAd.loadAd(adId, adRequest, object : PAGBannerAdLoadListener {
            override fun onAdLoaded(ad: PAGBannerAd?) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- PangleBannerLoader.onAdLoaded")
                // ad is nullable here. When it is null, adObj stays null and no listeners are
                // attached, but onAdResult is still called below.
                resultBean.adObj = ad

                ad?.setAdInteractionListener(object : PAGBannerAdInteractionListener {
                    override fun onAdShowed() {
                        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- PangleBannerLoader.onAdShowed")
                        resultBean.callback?.onAdClosed(adSrcCfg.adInfo, adMaterial)
                    }

                    override fun onAdClicked() {
                        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- PangleBannerLoader.onAdClicked")
                        resultBean.callback?.onAdRewarded(adSrcCfg.adInfo, adMaterial)
                    }

                    // Dismissal is only logged; the detach listener below is what reports the
                    // banner leaving the screen.
                    override fun onAdDismissed() {
                        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- PangleBannerLoader.onAdDismissed")
                    }
                })

                ad?.bannerView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                    }

                    // Runs each time the banner view leaves a window, so a view that is
                    // re-attached and detached again reports again through the stored event
                    // listener.
                    override fun onViewDetachedFromWindow(v: View) {
                        resultBean.callback?.onAdFailed(adSrcCfg.adInfo, adMaterial)
                    }
                })

                listener.onAdResult(resultBean, adSrcCfg.adInfo, adMaterial)
            }

            override fun onError(code: Int, message: String?) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- PangleBannerLoader.onError")
                // Unlike the Mintegral loader, this passes the SDK's own code and nullable message
                // through unchanged.
                listener.onAdError(adMaterial.iconUrl, code, message, adSrcCfg.adInfo, adMaterial.extras)
            }
        })
    }
}

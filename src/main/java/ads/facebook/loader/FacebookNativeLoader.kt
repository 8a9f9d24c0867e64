/*
 * Starts loading one Facebook native ad for a mediation request. FbNativeAdListener reports the
 * outcome to the given AdReportListener and later events to the request's event listener. The bean
 * and material are created per call and shared only with that listener.
 */
package ads.facebook.loader

import com.facebook.ads.NativeAd
import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import ads.facebook.model.FacebookResultBean

class FacebookNativeLoader : AdRequestHandler {
    override fun loadAd(adSrcCfg: AdSrcConfig, listener: AdReportListener) {
        validateConfig(adSrcCfg)
        // Throws NullPointerException when the activity holder, the activity, adInfo or its adId
        // is null.
        val activity = adSrcCfg.requestParam.activityRef!!.get()!!
        val placementId = adSrcCfg.adInfo!!.adId!!
        val adKey = adSrcCfg.requestParam.adKey
        val facebookResultBean = FacebookResultBean()
        facebookResultBean.callback = adSrcCfg.requestParam.eventListener
        val adMaterial = AdMaterial()
        adMaterial.iconUrl = adSrcCfg.requestParam.iconUrl
        adMaterial.extras = adSrcCfg.requestParam.extras
        val nativeAd = NativeAd(activity, placementId)
        // The NativeAd is passed to the listener so it can be stored as the result once loading
        // succeeds.
        val nativeListener = FbNativeAdListener(adKey, listener, adMaterial, adSrcCfg, facebookResultBean, nativeAd)
        nativeAd.loadAd(
            nativeAd.buildLoadAdConfig()
                .withAdListener(nativeListener)
                .build()
        )
    }
}

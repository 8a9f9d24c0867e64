/*
 * Loads one Facebook Audience Network banner for a mediation request. The request's activity,
 * placement id and optional size are used to build an AdView. FbBannerAdListener then relays the
 * SDK's load result to the AdReportListener. A FacebookResultBean created here carries the
 * request's event listener and, after loading, the view. An attach-state listener reports the view
 * leaving its window as onAdFailed.
 */
package ads.facebook.loader

import android.view.View
import com.facebook.ads.AdView
import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import ads.facebook.model.FacebookResultBean

class FacebookBannerLoader : AdRequestHandler {
    override fun loadAd(adSrcCfg: AdSrcConfig, listener: AdReportListener) {
        validateConfig(adSrcCfg)
        // Each !! throws NullPointerException if the activity holder, the activity it returns,
        // adInfo or its adId is null, so such a request fails here before any SDK object is built.
        val activity = adSrcCfg.requestParam.activityRef!!.get()!!
        val placementId = adSrcCfg.adInfo!!.adId!!
        val adKey = adSrcCfg.requestParam.adKey
        val facebookResultBean = FacebookResultBean()
        facebookResultBean.callback = adSrcCfg.requestParam.eventListener
        val adMaterial = AdMaterial()
        adMaterial.iconUrl = adSrcCfg.requestParam.iconUrl
        adMaterial.extras = adSrcCfg.requestParam.extras
        val fbBannerSize = adSrcCfg.requestParam.fbBannerSize
        // When the request has no fbBannerSize, adSize is null and that null goes to the AdView
        // constructor.
        val adSize = fbBannerSize?.adSize
        val adView = AdView(activity, placementId, adSize)
        val bannerListener = FbBannerAdListener(adKey, listener, adMaterial, adSrcCfg, facebookResultBean, adView)
        adView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {

            }

            override fun onViewDetachedFromWindow(v: View) {
                // This fires on every detach, whether or not the ad loaded, and is skipped when no
                // event listener is set.
                facebookResultBean.callback?.onAdFailed(adSrcCfg.adInfo, adMaterial)
            }
        })
        // The listener travels in the load config, so it is bound before loading starts.
        adView.loadAd(
            adView.buildLoadAdConfig()
                .withAdListener(bannerListener)
                .build()
        )
    }
}

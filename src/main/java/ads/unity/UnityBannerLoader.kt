package ads.unity

import android.view.View
import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import app.ad.sdk.AdLogger
import ads.model.AdHolder
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView

/**
 * Loads a Unity banner for one mediation request by building a BannerView from the activity, the
 * placement id and an optional size. A load listener reports success with the view itself in an
 * AdHolder, or reports failure with an error code. An attach-state listener forwards the view's
 * attach and detach events to the captured event callback. Both listeners are registered before
 * load() is called.
 */
class UnityBannerLoader : AdRequestHandler {

    override fun loadAd(adSrcCfg: AdSrcConfig, listener: AdReportListener) {
        validateConfig(adSrcCfg)
        val act = adSrcCfg.requestParam.activityRef!!.get()!!
        val adInfo = adSrcCfg.adInfo!!
        val pid = adInfo.adId!!
        val adKey = adSrcCfg.requestParam.adKey

        // The callback is read once when the request starts, and later changes to
        // requestParam.eventListener are not seen.
        val resp = AdHolder().also { bean -> bean.callback = adSrcCfg.requestParam.eventListener }

        val adMaterial = AdMaterial().apply {
            this.iconUrl = adSrcCfg.requestParam.iconUrl
            this.extras = adSrcCfg.requestParam.extras
        }

        // When no bannerSizeHolder is configured, bannerSize is null and that null is passed
        // straight to BannerView.
        val bannerSize = adSrcCfg.requestParam.bannerSizeHolder?.getBannerSize()
        // The activity from the !! read above is required here as the BannerView's context, which
        // is the reason this loader, unlike the interstitial and reward loaders, needs a live
        // activity.
        BannerView(act, pid, bannerSize).let { bannerView ->
            bannerView.listener = object : BannerView.IListener {
                override fun onBannerLoaded(bannerAdView: BannerView?) {
                    AdLogger.log("Ad_Sdk", "[adKey:${adKey}] -- UnityBannerLoader.onBannerLoaded")
                    // The title is only set on a successful load; until then adMaterial has no
                    // title.
                    adMaterial.title = bannerAdView?.placementId
                    // resp.adObj is the BannerView, so the receiver gets a view to place in its
                    // layout instead of a placement id.
                    resp.adObj = bannerAdView
                    listener.onAdResult(resp, adSrcCfg.adInfo, adMaterial)
                }

                override fun onBannerFailedToLoad(bannerAdView: BannerView?, errorInfo: BannerErrorInfo?) {
                    // The code is the enum ordinal of the error, or 0 when errorInfo or its code
                    // is null. A null code and the first enum constant therefore both report as 0.
                    listener.onAdError(adMaterial.iconUrl, errorInfo?.errorCode?.ordinal ?: 0, errorInfo?.errorMessage, adSrcCfg.adInfo, adMaterial.extras)
                }

                override fun onBannerClick(bannerAdView: BannerView?) {
                    AdLogger.log("Ad_Sdk", "[adKey:${adKey}] -- UnityBannerLoader.onBannerClick")
                    resp.callback?.onAdRewarded(adSrcCfg.adInfo, adMaterial)
                }

                override fun onBannerLeftApplication(bannerAdView: BannerView?) {
                }
            }

            // Attach and detach can happen more than once for the same view, and each time the
            // matching callback fires again.
            bannerView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {
                    resp.callback?.onAdClosed(adSrcCfg.adInfo, adMaterial)
                }

                override fun onViewDetachedFromWindow(view: View) {
                    resp.callback?.onAdFailed(adSrcCfg.adInfo, adMaterial)
                }
            })

            // load() is called only after both listeners are set, so the load result cannot arrive
            // before a listener exists.
            bannerView.load()
        }
    }
}

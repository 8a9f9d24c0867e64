package ads.applovin.loader

import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import android.view.View
import app.ad.sdk.AdLogger
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.ads.MaxAdView

/**
 * Loads a MAX banner view (or a view of another format, such as MREC). Load failures go to the
 * AdReportListener; later events go to the request's own listener.
 */
open class AppLovinBannerLoader(private val format: MaxAdFormat = MaxAdFormat.BANNER) : AdRequestHandler {
    override fun loadAd(adSrcCfg: AdSrcConfig, listener: AdReportListener) {
        validateConfig(adSrcCfg)
        // Needs a live activity and a configured ad id; if either is missing, !! throws before any
        // view is made.
        val activity = adSrcCfg.requestParam.activityRef!!.get()!!
        val adId = adSrcCfg.adInfo!!.adId!!
        // The view is built before loading so that every listener can be attached before loadAd.
        val adView = MaxAdView(adId, format, activity)
        val events = AdViewEvents(this, adSrcCfg, listener, adView)
        adView.setListener(events)
        // Detaching the view from its window is reported through onAdFailed on the request
        // listener.
        adView.addOnAttachStateChangeListener(events)
        adView.setRevenueListener(events)
        adView.loadAd()
    }

    /**
     * A banner-type view is not closed by hiding it: it ends when it leaves its window.
     */
    private class AdViewEvents(loader: AdRequestHandler, adSrcCfg: AdSrcConfig, listener: AdReportListener, adView: MaxAdView) :
        MaxAdEvents(loader, adSrcCfg, listener, adView), MaxAdViewAdListener, View.OnAttachStateChangeListener {
        /**
         * Only logged: hiding a banner-type view does not report a close. The close comes from
         * detachment instead.
         */
        override fun onAdHidden(ad: MaxAd) {
            AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- $loaderName.onAdHidden")
        }

        override fun onAdExpanded(ad: MaxAd) {
            AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- $loaderName.onAdExpanded")
        }

        override fun onAdCollapsed(ad: MaxAd) {
            AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- $loaderName.onAdCollapsed")
        }

        /**
         * onAdFailed carries the closed event in this mapping, so leaving the window ends the ad.
         */
        override fun onViewDetachedFromWindow(view: View) {
            resultBean.listener?.onAdFailed(adSrcCfg.adInfo, adReturnInfo)
        }

        /**
         * Attaching reports nothing.
         */
        override fun onViewAttachedToWindow(view: View) {
        }
    }
}

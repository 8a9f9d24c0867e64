package ads.applovin.loader

import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import ad.mediation.core.reportAppLovinImpression
import android.view.View
import app.ad.sdk.AdLogger
import app.ads.mediation.core.platform.applovin.ApplovinResultBean
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView

/**
 * Loads a MAX banner view (or a view of another format, such as MREC). Load failures go to the
 * AdReportListener; later events go to the request's own listener.
 */
open class AppLovinBannerLoader(private val format: MaxAdFormat = MaxAdFormat.BANNER) : AdRequestHandler {
    override fun loadAd(adSrcCfg: AdSrcConfig, listener: AdReportListener) {
        validateConfig(adSrcCfg)
        val activity = adSrcCfg.requestParam.activityRef!!.get()!!
        val adId = adSrcCfg.adInfo!!.adId!!
        val adKey = adSrcCfg.requestParam.adKey
        val loaderName = javaClass.simpleName
        val resultBean = ApplovinResultBean().apply {
            this.listener = adSrcCfg.requestParam.eventListener
        }
        val adReturnInfo = AdMaterial().apply {
            title = adId
            iconUrl = adSrcCfg.requestParam.iconUrl
            extras = adSrcCfg.requestParam.extras
        }
        val adView = MaxAdView(adId, format, activity)
        adView.setListener(object : MaxAdViewAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- $loaderName.onAdLoaded")
                adReturnInfo.codeBitId = resolveAdUnitId(ad)
                adReturnInfo.sourceName = ad.networkName
                resultBean.adObj = adView
                listener.onAdResult(resultBean, adSrcCfg.adInfo, adReturnInfo)
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- $loaderName.onAdLoadFailed")
                listener.onAdError(adReturnInfo.iconUrl, error.code, error.message, adSrcCfg.adInfo, adReturnInfo.extras)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- $loaderName.onAdDisplayed")
                resultBean.listener?.onAdClosed(adSrcCfg.adInfo, adReturnInfo)
            }

            override fun onAdHidden(ad: MaxAd) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- $loaderName.onAdHidden")
            }

            override fun onAdClicked(ad: MaxAd) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- $loaderName.onAdClicked")
                resultBean.listener?.onAdRewarded(adSrcCfg.adInfo, adReturnInfo)
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- $loaderName.onAdDisplayFailed")
                resultBean.listener?.onAdLoaded(adSrcCfg.adInfo)
            }

            override fun onAdExpanded(ad: MaxAd) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- $loaderName.onAdExpanded")
            }

            override fun onAdCollapsed(ad: MaxAd) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- $loaderName.onAdCollapsed")
            }
        })
        // Detaching the view from its window is reported through onAdFailed on the request
        // listener.
        adView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(view: View) {
                resultBean.listener?.onAdFailed(adSrcCfg.adInfo, adReturnInfo)
            }

            override fun onViewAttachedToWindow(view: View) {
            }
        })
        // Revenue is reported per paid event: logged to Firebase, then handed on in the rating.
        adView.setRevenueListener { ad ->
            AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- $loaderName.onAdRevenuePaid, revenue: ${ad.revenue}")
            ad.reportAppLovinImpression()
            adReturnInfo.rating = ad.revenue
            resultBean.listener?.onAdShown(adSrcCfg.adInfo, adReturnInfo)
        }
        adView.loadAd()
    }
}

package ads.applovin.loader

import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import ad.mediation.core.reportAppLovinImpression
import app.ad.sdk.AdLogger
import app.ads.mediation.core.platform.applovin.ApplovinResultBean
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView

/**
 * Loads a MAX native ad for the manual type. AdShowUtil shows both native types the same way, by
 * adding the wrapper's view, so the loaded object is the native ad view the SDK hands back; its
 * shown and closed events come from AppLovinAdWrapper.getView() as it is attached and detached.
 */
open class AppLovinNativeLoader : AdRequestHandler {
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
        val nativeAdLoader = MaxNativeAdLoader(adId, activity)
        nativeAdLoader.setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- $loaderName.onNativeAdLoaded")
                adReturnInfo.codeBitId = resolveAdUnitId(ad)
                adReturnInfo.sourceName = ad.networkName
                resultBean.adObj = nativeAdView
                listener.onAdResult(resultBean, adSrcCfg.adInfo, adReturnInfo)
            }

            override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- $loaderName.onNativeAdLoadFailed")
                listener.onAdError(adReturnInfo.iconUrl, error.code, error.message, adSrcCfg.adInfo, adReturnInfo.extras)
            }

            override fun onNativeAdClicked(ad: MaxAd) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- $loaderName.onNativeAdClicked")
                resultBean.listener?.onAdRewarded(adSrcCfg.adInfo, adReturnInfo)
            }
        })
        // Revenue is reported per paid event: logged to Firebase, then handed on in the rating.
        nativeAdLoader.setRevenueListener { ad ->
            AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- $loaderName.onAdRevenuePaid, revenue: ${ad.revenue}")
            ad.reportAppLovinImpression()
            adReturnInfo.rating = ad.revenue
            resultBean.listener?.onAdShown(adSrcCfg.adInfo, adReturnInfo)
        }
        nativeAdLoader.loadAd()
    }
}

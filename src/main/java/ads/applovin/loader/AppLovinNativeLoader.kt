package ads.applovin.loader

import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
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
        val nativeAdLoader = MaxNativeAdLoader(adId, activity)
        // adObj starts null because the native view exists only after loading.
        val events = MaxAdEvents(this, adSrcCfg, listener, null)
        nativeAdLoader.setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
                // Set before onAdLoaded, which copies adObj into the result bean. nativeAdView may
                // be null.
                events.adObj = nativeAdView
                events.onAdLoaded(ad)
            }

            // Failures and clicks go through the shared events, so a native ad reports like the
            // other formats.
            override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) = events.onAdLoadFailed(adUnitId, error)

            override fun onNativeAdClicked(ad: MaxAd) = events.onAdClicked(ad)
        })
        // Revenue is reported per paid event: logged to Firebase, then handed on in the rating.
        nativeAdLoader.setRevenueListener(events)
        nativeAdLoader.loadAd()
    }
}

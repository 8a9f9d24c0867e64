/*
 * Builds an AdMob AdLoader for native ads and requests one ad for each call. The NativeAd itself
 * arrives through forNativeAd, which calls onNativeAdLoaded to attach revenue tracking, store the
 * ad and report it. The AdListener handles failure and forwards click and impression to the
 * request's event listener; its onAdLoaded only logs. Optional NativeAdOptions are taken from the
 * request's AdMob config. One AdMaterial for each request is shared by every callback and receives
 * revenue after the result is delivered.
 */
package ads.admob.loader

import ad.control.AdMaterial
import app.ad.sdk.AdLogger
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import app.ads.admob.AdmobResultBean
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd

class AdmobNativeLoader : AdRequestHandler {
    override fun loadAd(adSrcCfg: AdSrcConfig, listener: AdReportListener) {
        //check params
        validateConfig(adSrcCfg)
        // A null activity reference or target, adInfo or adId throws NullPointerException before
        // the loader is built.
        val activity = adSrcCfg.requestParam.activityRef!!.get()!!
        val adId = adSrcCfg.adInfo!!.adId!!
		val adKey = adSrcCfg.requestParam.adKey
        val adRequest = AdRequest.Builder().build()
        val resultBean = AdmobResultBean().apply {
            this.listener = adSrcCfg.requestParam.eventListener
        }
        val adReturnInfo = AdMaterial().apply {
            this.title = adId
            this.iconUrl = adSrcCfg.requestParam.iconUrl
            this.extras = adSrcCfg.requestParam.extras
        }
        // Options are applied only when both admobAdConfig and its nativeAdOptions are non-null;
        // otherwise the SDK defaults remain.
        val builder = AdLoader.Builder(activity, adId).apply {
            adSrcCfg.requestParam.admobAdConfig?.nativeAdOptions?.let {
                this.withNativeAdOptions(it)
            }
        }
        // The result is reported from this handler, the only place that receives the NativeAd
        // object.
        val adLoader = builder.forNativeAd { ad ->
            onNativeAdLoaded(adKey, listener, resultBean, adSrcCfg, adReturnInfo, ad)
        }.withAdListener(object : AdListener() {
            override fun onAdClicked() {
                AdLogger.info("Ad_Sdk", "[adKey:${adKey}] -- AdmobNativeLoader.onAdClicked")
                resultBean.listener?.onAdRewarded(adSrcCfg.adInfo, adReturnInfo)
            }

            override fun onAdClosed() {
                AdLogger.info("Ad_Sdk", "[adKey:${adKey}] -- AdmobNativeLoader.onAdClosed")
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                AdLogger.info("Ad_Sdk", "[adKey:${adKey}] -- AdmobNativeLoader.onAdFailedToLoad")
                // On failure only iconUrl, the error code and message, adInfo and extras are
                // reported; no result bean is sent.
                listener.onAdError(adReturnInfo.iconUrl, error.code, error.message, adSrcCfg.adInfo, adReturnInfo.extras)
            }

            override fun onAdImpression() {
                AdLogger.info("Ad_Sdk", "[adKey:${adKey}] -- AdmobNativeLoader.onAdImpression")
                // Forwarded to the event listener kept in resultBean, and skipped when that
                // listener is null.
                resultBean.listener?.onAdClosed(adSrcCfg.adInfo, adReturnInfo)
            }

            // Logs only; reporting happens in forNativeAd.
            override fun onAdLoaded() {
                AdLogger.info("Ad_Sdk", "[adKey:${adKey}] -- AdmobNativeLoader.onAdLoaded")
            }

            override fun onAdOpened() {
                AdLogger.info("Ad_Sdk", "[adKey:${adKey}] -- AdmobNativeLoader.onAdOpened")
            }
        }).build()

        // Starts the asynchronous request and returns at once.
        adLoader.loadAd(adRequest)
    }

    companion object {
        /**
         * Sets the paid-event listener first, then stores the NativeAd in resultBean and reports
         * it, so the caller receives an ad whose revenue is already tracked.
         */
        fun onNativeAdLoaded(adKey:String, listener: AdReportListener, resultBean: AdmobResultBean, adSrcCfg: AdSrcConfig, adReturnInfo: AdMaterial, ad: NativeAd) {
            AdLogger.info("Ad_Sdk", "[adKey:${adKey}] -- AdmobNativeLoader.forNativeAd - ad: $ad")
            ad.setOnPaidEventListener { adValue ->
                onPaidEvent(adKey, adReturnInfo, resultBean, adSrcCfg, adValue)
            }
            resultBean.adObj = ad
            listener.onAdResult(resultBean, adSrcCfg.adInfo, adReturnInfo)
        }

        /**
         * Divides valueMicros by one million (500 micros gives 0.0005), stores it in the shared
         * AdMaterial's rating and passes that material to the event listener.
         */
        fun onPaidEvent(adKey:String, adReturnInfo: AdMaterial, resultBean: AdmobResultBean, adSrcCfg: AdSrcConfig, adValue: AdValue) {
            AdLogger.info("Ad_Sdk", "[adKey:${adKey}] -- AdmobNativeLoader.onPaidEvent" +
                    ", revenue: ${adValue.valueMicros}, revenuePrecision: ${adValue.precisionType}")
            val valueUSD = adValue.valueMicros / 1000000.0
            adReturnInfo.rating = valueUSD
            resultBean.listener?.onAdShown(adSrcCfg.adInfo, adReturnInfo)
        }
    }
}

/*
 * Loads one AdMob banner for each call. It builds an AdView sized from the request's AdMob config
 * or the standard banner size, attaches load, lifecycle, detach and paid-event listeners, and then
 * starts the load. A successful load is reported through the AdReportListener with the AdView
 * stored in an AdmobResultBean. A failed load is reported through onAdError. Later events go to
 * the request's event listener, which is kept in that bean. One AdMaterial built here is shared by
 * every callback, so revenue that onPaidEvent writes into it lands on the object already handed
 * out with the result.
 */
package ads.admob.loader

import android.view.View
import ad.control.AdMaterial
import app.ad.sdk.AdLogger
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import app.ads.admob.AdmobResultBean
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class AdmobBannerLoader : AdRequestHandler {
    override fun loadAd(adSrcCfg: AdSrcConfig, listener: AdReportListener) {
        //check params
        validateConfig(adSrcCfg)
        // The weak activity reference, its target, adInfo and adId must all be non-null; any null
        // throws NullPointerException here, synchronously, and never reaches onAdError.
        val activity = adSrcCfg.requestParam.activityRef!!.get()!!
        val adId = adSrcCfg.adInfo!!.adId!!
		val adKey = adSrcCfg.requestParam.adKey
        val adRequest = AdRequest.Builder().build()
        // adObj stays null until onAdLoaded, so the bean passed to onAdResult always holds the
        // AdView.
        val resultBean = AdmobResultBean().apply {
            this.listener = adSrcCfg.requestParam.eventListener
        }
        // The ad unit id serves as the material's title, and iconUrl and extras are copied from
        // the request so the error path can report them.
        val adReturnInfo = AdMaterial().apply {
            this.title = adId
            this.iconUrl = adSrcCfg.requestParam.iconUrl
            this.extras = adSrcCfg.requestParam.extras
        }

        // -- 广告尺寸相关的处理 --
        val adSize = adSrcCfg.requestParam.admobAdConfig?.adSize ?: AdSize.BANNER
        val mAdView = AdView(activity)
        mAdView.setAdSize(adSize)
        mAdView.adUnitId = adId
		mAdView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                AdLogger.info("Ad_Sdk", "[adKey:${adKey}] -- AdmobBannerLoader.onAdLoaded")
                resultBean.adObj = mAdView
                listener.onAdResult(resultBean, adSrcCfg.adInfo, adReturnInfo)
            }
            override fun onAdFailedToLoad(error: LoadAdError) {
                AdLogger.info("Ad_Sdk", "[adKey:${adKey}] -- AdmobBannerLoader.onAdFailedToLoad")
                // A failure reports the SDK error code and message with the request's iconUrl and
                // extras; no result bean is sent.
                listener.onAdError(adReturnInfo.iconUrl, error.code, error.message, adSrcCfg.adInfo, adReturnInfo.extras)
            }
            override fun onAdOpened() {
                AdLogger.info("Ad_Sdk", "[adKey:${adKey}] -- AdmobBannerLoader.onAdOpened")
            }
            override fun onAdClosed() {
                AdLogger.info("Ad_Sdk", "[adKey:${adKey}] -- AdmobBannerLoader.onAdClosed")
            }
            override fun onAdImpression() {
                AdLogger.info("Ad_Sdk", "[adKey:${adKey}] -- AdmobBannerLoader.onAdImpression")
                // Impression and click go to the event listener held in the bean, not to the
                // AdReportListener; if that listener is null they are dropped.
                resultBean.listener?.onAdClosed(adSrcCfg.adInfo, adReturnInfo)
            }
            override fun onAdClicked() {
                AdLogger.info("Ad_Sdk", "[adKey:${adKey}] -- AdmobBannerLoader.onAdClicked")
                resultBean.listener?.onAdRewarded(adSrcCfg.adInfo, adReturnInfo)
            }
        }
        // Removing the AdView from its window is forwarded to the event listener; attaching it
        // does nothing.
        mAdView.addOnAttachStateChangeListener(object :
            View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(view: View) {
                resultBean.listener?.onAdFailed(adSrcCfg.adInfo, adReturnInfo)
            }

            override fun onViewAttachedToWindow(view: View) {
            }
        })
        // Registered before loadAd, so revenue from any load of this view is captured.
        mAdView.setOnPaidEventListener { adValue ->
            onPaidEvent(adKey, adReturnInfo, resultBean, adSrcCfg, adValue)
        }
        mAdView.loadAd(adRequest)
    }

	companion object {
        /**
         * Divides the micro-unit value by one million (2500 micros gives 0.0025), stores the
         * result in the shared AdMaterial's rating and forwards that same material to the event
         * listener.
         */
        fun onPaidEvent(adKey:String, adReturnInfo: AdMaterial, resultBean: AdmobResultBean, adSrcCfg: AdSrcConfig, adValue: AdValue) {
            AdLogger.info("Ad_Sdk", "[adKey:${adKey}] -- AdmobBannerLoader.onPaidEvent" +
                    ", revenue: ${adValue.valueMicros}, revenuePrecision: ${adValue.precisionType}")
            val valueUSD = adValue.valueMicros / 1000000.0
            adReturnInfo.rating = valueUSD
            resultBean.listener?.onAdShown(adSrcCfg.adInfo, adReturnInfo)
        }
    }
}

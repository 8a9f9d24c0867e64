/*
 * Requests one AdMob interstitial for each call and reports the outcome through the given
 * AdReportListener. Success or failure arrives in InterstitialAdLoadCallback. On success the ad
 * first gets its paid-event listener and full-screen callbacks. Only then is it stored in the
 * AdmobResultBean and passed to onAdResult, so whoever shows it already has every event routed to
 * the request's event listener. The AdMaterial created for each call is shared by all of these
 * callbacks, and onPaidEvent changes it after delivery.
 */
package ads.admob.loader

import ad.control.AdMaterial
import app.ad.sdk.AdLogger
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import app.ads.admob.AdmobResultBean
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class AdmobInterstitialLoader : AdRequestHandler {
    override fun loadAd(adSrcCfg: AdSrcConfig, listener: AdReportListener) {
        //check params
        validateConfig(adSrcCfg)
        // A null activity reference or target, adInfo or adId throws NullPointerException here,
        // before any request is made.
        val activity = adSrcCfg.requestParam.activityRef!!.get()!!
        val adId = adSrcCfg.adInfo!!.adId!!
		val adKey = adSrcCfg.requestParam.adKey
        val resultBean = AdmobResultBean().apply {
            this.listener = adSrcCfg.requestParam.eventListener
        }
        // This is the same instance that goes to onAdResult and later receives revenue, so anyone
        // holding it sees the update.
        val adReturnInfo = AdMaterial().apply {
            this.title = adId
            this.iconUrl = adSrcCfg.requestParam.iconUrl
            this.extras = adSrcCfg.requestParam.extras
        }
        val adRequest = AdRequest.Builder().build()
        // Loading is asynchronous: this method returns at once, and one of the two callbacks below
        // reports the outcome.
        InterstitialAd.load(activity, adId,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    AdLogger.info("Ad_Sdk", "[adKey:${adKey}] -- AdmobInterstitialLoader.onAdFailedToLoad")
                    // A failed load sends only iconUrl, the error code and message, adInfo and
                    // extras; resultBean never gets an ad object.
                    listener.onAdError(adReturnInfo.iconUrl, error.code, error.message, adSrcCfg.adInfo, adReturnInfo.extras)
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    AdLogger.info("Ad_Sdk", "[adKey:${adKey}] -- AdmobInterstitialLoader.onAdLoaded")
                    // Set before the ad is handed out, so revenue from any later show reaches
                    // onPaidEvent.
                    ad.setOnPaidEventListener { adValue ->
                        onPaidEvent(adKey, adReturnInfo, resultBean, adSrcCfg, adValue)
                    }
                    resultBean.adObj = ad
                    // Full-screen callbacks are set before onAdResult, so showing the ad right
                    // after the result still routes show, click and dismiss events to the bean's
                    // event listener; each forward is skipped when that listener is null.
                    ad.setFullScreenContentCallback(object :
                        FullScreenContentCallback() {
                        override fun onAdClicked() {
                            // Called when a click is recorded for an ad.
                            AdLogger.info("Ad_Sdk", "[adKey:${adKey}] -- AdmobInterstitialLoader.onAdClicked")
                            resultBean.listener?.onAdRewarded(adSrcCfg.adInfo, adReturnInfo)
                        }

                        override fun onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            AdLogger.info("Ad_Sdk", "[adKey:${adKey}] -- AdmobInterstitialLoader.onAdDismissedFullScreenContent")
                            resultBean.listener?.onAdFailed(adSrcCfg.adInfo, adReturnInfo)
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            // Called when ad fails to show.
                            // 显示失败时会回调
                            AdLogger.info("Ad_Sdk", "[adKey:${adKey}] -- AdmobInterstitialLoader.onAdFailedToShowFullScreenContent")
                            resultBean.listener?.onAdLoaded(adSrcCfg.adInfo)
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            AdLogger.info("Ad_Sdk", "[adKey:${adKey}] -- AdmobInterstitialLoader.onAdShowedFullScreenContent")
                            resultBean.listener?.onAdClosed(adSrcCfg.adInfo, adReturnInfo)
                        }
                    })
                    // Called last, once the ad object and all its listeners are in place.
                    listener.onAdResult(resultBean, adSrcCfg.adInfo, adReturnInfo)
                }
            })
    }

    companion object {
        /**
         * Converts micros to whole currency units (1,250,000 micros gives 1.25), writes the value
         * into the shared AdMaterial's rating and forwards the material to the event listener.
         */
        fun onPaidEvent(adKey:String, adReturnInfo: AdMaterial, resultBean: AdmobResultBean, adSrcCfg: AdSrcConfig, adValue: AdValue) {
            AdLogger.info("Ad_Sdk", "[adKey:${adKey}] -- AdmobInterstitialLoader.onPaidEvent" +
                    ", revenue: ${adValue.valueMicros}, revenuePrecision: ${adValue.precisionType}")
            val valueUSD = adValue.valueMicros / 1000000.0
            adReturnInfo.rating = valueUSD
            resultBean.listener?.onAdShown(adSrcCfg.adInfo, adReturnInfo)
        }
    }
}

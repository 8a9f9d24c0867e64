/*
 * Requests a portrait app-open ad from Google Mobile Ads and reports it to the mediation layer,
 * following the same steps as AdmobRewardLoader. It builds a request, a result bean and an
 * AdMaterial, starts the load, and on success attaches paid-event and full-screen callbacks before
 * calling onAdResult. The callbacks share the bean and the AdMaterial, and the paid-event listener
 * updates the AdMaterial's rating in place. Load failures go only to the AdReportListener, while
 * events after a successful load go to the event listener held by the bean.
 */
package ads.admob.loader

import app.ad.sdk.AdLogger
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import app.ads.admob.AdmobResultBean
import ad.control.AdMaterial
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.appopen.AppOpenAd

internal class AdmobSplashLoader : AdRequestHandler {

    override fun loadAd(adSrcCfg: AdSrcConfig, listener: AdReportListener) {
        validateConfig(adSrcCfg)
        // Each !! throws NullPointerException before any load starts if the activity reference,
        // the value its get() returns, adInfo or its adId is null.
        val activity = adSrcCfg.requestParam.activityRef!!.get()!!
        val adId = adSrcCfg.adInfo!!.adId!!
        val adKey = adSrcCfg.requestParam.adKey

        val adRequest = AdManagerAdRequest.Builder().build()
        // The listener is captured now and read later with ?., so a null listener turns the
        // post-load events into no-ops.
        val resultBean = AdmobResultBean().apply {
            this.listener = adSrcCfg.requestParam.eventListener
        }

        // This AdMaterial is shared by the failure report, onAdResult and the callbacks. Its title
        // holds the ad unit id, not a display title.
        val adReturnInfo = AdMaterial().apply {
            title = adId
            iconUrl = adSrcCfg.requestParam.iconUrl
            extras = adSrcCfg.requestParam.extras
        }

        // this getter does not return, so a set admobConfig stops the load here
        adSrcCfg.requestParam.admobAdConfig?.let {
            it.adChoicesPlacement
        }

        // The orientation argument is the fixed portrait constant and does not depend on the
        // activity's current orientation.
        AppOpenAd.load(activity, adId, adRequest,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    AdLogger.log("Ad_Sdk", "AdmobSplashLoader.onAdFailedToLoad")
                    // The error report takes iconUrl and extras from the AdMaterial, which were
                    // copied from the request parameters above.
                    listener.onAdError(adReturnInfo.iconUrl, error.code, error.message,
                        adSrcCfg.adInfo, adReturnInfo.extras)
                }

                override fun onAdLoaded(ad: AppOpenAd) {
                    AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- AdmobSplashLoader.onAdLoaded")

                    ad.setOnPaidEventListener { adValue: AdValue ->
                        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- AdmobSplashLoader.onPaidEvent, " +
                                "revenue: ${adValue.valueMicros}, revenuePrecision: ${adValue.precisionType}")
                        // This converts micros to currency units as a Double, for example 250_000
                        // becomes 0.25. The value is stored on the shared AdMaterial before the
                        // listener is notified.
                        adReturnInfo.rating = adValue.valueMicros / 1000000.0
                        resultBean.listener?.onAdShown(adSrcCfg.adInfo, adReturnInfo)
                    }

                    // The ad is set before onAdResult so that the bean handed to the caller
                    // already carries the loaded ad.
                    resultBean.adObj = ad

                    ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
                        override fun onAdClicked() {
                            AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- AdmobSplashLoader.onAdClicked")
                            resultBean.listener?.onAdRewarded(adSrcCfg.adInfo, adReturnInfo)
                        }

                        override fun onAdDismissedFullScreenContent() {
                            AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- AdmobSplashLoader.onAdDismissedFullScreenContent")
                            resultBean.listener?.onAdFailed(adSrcCfg.adInfo, adReturnInfo)
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- AdmobSplashLoader.onAdFailedToShowFullScreenContent")
                            resultBean.listener?.onAdLoaded(adSrcCfg.adInfo)
                        }

                        override fun onAdImpression() {
                            AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- AdmobSplashLoader.onAdImpression")
                        }

                        override fun onAdShowedFullScreenContent() {
                            AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- AdmobSplashLoader.onAdShowedFullScreenContent")
                            resultBean.listener?.onAdClosed(adSrcCfg.adInfo, adReturnInfo)
                        }
                    })

                    // The success report comes after the callbacks are attached, so showing the ad
                    // immediately from this result keeps its events routed through the bean.
                    listener.onAdResult(resultBean, adSrcCfg.adInfo, adReturnInfo)
                }
            })
    }
}

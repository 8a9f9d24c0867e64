/*
 * Requests a rewarded ad from Google Mobile Ads for one configured source and hands the outcome to
 * the mediation layer. loadAd builds a request and two objects that outlive the call: an
 * AdmobResultBean, which holds the caller's event listener and later the loaded ad, and an
 * AdMaterial describing the ad. A load failure goes to the AdReportListener's onAdError. On
 * success, paid-event and full-screen callbacks are attached first, and only then is onAdResult
 * called. Those callbacks capture the same bean and AdMaterial, so each event reaches whatever
 * listener the bean holds when it fires.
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
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

internal class AdmobRewardLoader : AdRequestHandler {

    override fun loadAd(adSrcCfg: AdSrcConfig, listener: AdReportListener) {
        validateConfig(adSrcCfg)
        // Each !! throws NullPointerException before any request is sent if the activity
        // reference, the value its get() returns, adInfo or its adId is null.
        val activity = adSrcCfg.requestParam.activityRef!!.get()!!
        val adId = adSrcCfg.adInfo!!.adId!!
        val adKey = adSrcCfg.requestParam.adKey

        val adRequest = AdManagerAdRequest.Builder().build()
        // The event listener is copied from the request parameters here. The callbacks read it
        // through the bean with ?., so a null listener drops those events without an error.
        val resultBean = AdmobResultBean().apply {
            this.listener = adSrcCfg.requestParam.eventListener
        }

        // One AdMaterial instance is shared by the error path, onAdResult and the paid and
        // full-screen callbacks. Its title is set to the ad unit id, and iconUrl and extras come
        // straight from the request parameters.
        val adReturnInfo = AdMaterial().apply {
            title = adId
            iconUrl = adSrcCfg.requestParam.iconUrl
            extras = adSrcCfg.requestParam.extras
        }

        RewardedAd.load(activity, adId, adRequest, object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(error: LoadAdError) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- AdmobRewardLoader.onAdFailedToLoad")
                listener.onAdError(adReturnInfo.iconUrl, error.code, error.message,
                    adSrcCfg.adInfo, adReturnInfo.extras)
            }

            override fun onAdLoaded(ad: RewardedAd) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- AdmobRewardLoader.onAdLoaded")

                ad.setOnPaidEventListener { adValue: AdValue ->
                    AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- AdmobRewardLoader.onPaidEvent, " +
                            "revenue: ${adValue.valueMicros}, revenuePrecision: ${adValue.precisionType}")
                    // valueMicros counts millionths of the currency unit, and dividing by a Double
                    // keeps the fraction: 1_500_000 becomes 1.5. The rating is written onto the
                    // shared AdMaterial before the listener is called, so the listener sees the
                    // new value.
                    adReturnInfo.rating = adValue.valueMicros / 1000000.0
                    resultBean.listener?.onAdShown(adSrcCfg.adInfo, adReturnInfo)
                }

                // The ad is stored before onAdResult so that whoever receives the bean can reach
                // the loaded ad.
                resultBean.adObj = ad

                ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdClicked() {
                        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- AdmobRewardLoader.onAdClicked")
                        resultBean.listener?.onAdRewarded(adSrcCfg.adInfo, adReturnInfo)
                    }

                    override fun onAdDismissedFullScreenContent() {
                        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- AdmobRewardLoader.onAdDismissedFullScreenContent")
                        resultBean.listener?.onAdFailed(adSrcCfg.adInfo, adReturnInfo)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- AdmobRewardLoader.onAdFailedToShowFullScreenContent")
                        resultBean.listener?.onAdLoaded(adSrcCfg.adInfo)
                    }

                    override fun onAdImpression() {
                        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- AdmobRewardLoader.onAdImpression")
                    }

                    override fun onAdShowedFullScreenContent() {
                        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- AdmobRewardLoader.onAdShowedFullScreenContent")
                        resultBean.listener?.onAdClosed(adSrcCfg.adInfo, adReturnInfo)
                    }
                })

                // This is reported last, after both callbacks are attached, so an ad shown
                // straight from this result already has its callbacks in place.
                listener.onAdResult(resultBean, adSrcCfg.adInfo, adReturnInfo)
            }
        })
    }
}

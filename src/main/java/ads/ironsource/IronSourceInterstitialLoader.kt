/*
 * Loads an ironSource interstitial for a mediation request. It registers an InterstitialListener
 * through the static IronSource API, then requests the placement. Those callbacks take no
 * placement argument, so they are tied to this call's holder, material and adKey only through the
 * closure. A ready ad is reported to the AdReportListener with the placement id as its result, and
 * later show events go to the holder's event listener.
 */
package ads.ironsource

import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener
import app.ad.sdk.AdLogger
import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import ads.ironsource.model.IronSourceAdHolder

class IronSourceInterstitialLoader : AdRequestHandler {
    override fun loadAd(adSrcCfg: AdSrcConfig, listener: AdReportListener) {
        validateConfig(adSrcCfg)
        // Throws NullPointerException when the activity holder, the activity, adInfo or its adId
        // is null, before any listener is registered.
        val activity = adSrcCfg.requestParam.activityRef!!.get()!!
        val placementId = adSrcCfg.adInfo!!.adId!!
        val adKey = adSrcCfg.requestParam.adKey
        val ironSourceAdHolder = IronSourceAdHolder()
        ironSourceAdHolder.callback = adSrcCfg.requestParam.eventListener
        val adMaterial = AdMaterial()
        adMaterial.iconUrl = adSrcCfg.requestParam.iconUrl
        adMaterial.extras = adSrcCfg.requestParam.extras

        IronSource.setInterstitialListener(object : InterstitialListener{
            override fun onInterstitialAdReady() {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- ISInterstitialLoader.onInterstitialAdReady")
                adMaterial.title = placementId
                // Unlike the banner loader, the result object here is the placement id string
                // rather than an SDK ad object.
                ironSourceAdHolder.adObj = placementId
                listener.onAdResult(ironSourceAdHolder, adSrcCfg.adInfo, adMaterial)
            }

            override fun onInterstitialAdLoadFailed(error: IronSourceError) {
                // Load failures pass on the SDK's code and message with the request's icon URL and
                // extras.
                listener.onAdError(adMaterial.iconUrl, error.errorCode, error.errorMessage, adSrcCfg.adInfo,
                    adMaterial.extras)
            }

            override fun onInterstitialAdOpened() {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- ISInterstitialLoader.onInterstitialAdOpened")
                // Opening is forwarded as onAdClosed, and closing below is forwarded as
                // onAdFailed.
                ironSourceAdHolder.callback?.onAdClosed(adSrcCfg.adInfo, adMaterial)
            }

            override fun onInterstitialAdClosed() {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- ISInterstitialLoader.onInterstitialAdClosed")
                ironSourceAdHolder.callback?.onAdFailed(adSrcCfg.adInfo, adMaterial)
            }

            // Show success is not forwarded.
            override fun onInterstitialAdShowSucceeded() {

            }

            override fun onInterstitialAdShowFailed(error: IronSourceError) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- ISInterstitialLoader.onInterstitialAdShowFailed")
                // A show failure is forwarded as onAdLoaded with only the ad info, and the error's
                // code and message are not passed on.
                ironSourceAdHolder.callback?.onAdLoaded(adSrcCfg.adInfo)
            }

            override fun onInterstitialAdClicked() {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- ISInterstitialLoader.onInterstitialAdClicked")
                // A click is forwarded as onAdRewarded when an event listener is set.
                ironSourceAdHolder.callback?.onAdRewarded(adSrcCfg.adInfo, adMaterial)
            }

        })
        // The load starts only after the listener is registered, so its ready or failed callback
        // reaches this call's closure.
        IronSource.loadISDemandOnlyInterstitial(activity, placementId)

    }
}

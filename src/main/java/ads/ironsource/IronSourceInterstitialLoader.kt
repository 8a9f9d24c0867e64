package ads.ironsource

import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener
import app.lib.ad.sdk.AdLogger
import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import ads.ironsource.model.IronSourceAdHolder

class IronSourceInterstitialLoader : AdRequestHandler {
    override fun loadAd(adSrcCfg: AdSrcConfig, listener: AdReportListener) {
        prepare(adSrcCfg)
        // These unwraps throw NullPointerException when the activity is gone or the ad info has no
        // id.
        val activity = adSrcCfg.requestParam.activityRef!!.get()!!
        val placementId = adSrcCfg.getAdInfo()!!.getAdId()!!
        val adKey = adSrcCfg.requestParam.adKey
        val ironSourceAdHolder = IronSourceAdHolder()
        ironSourceAdHolder.callback = adSrcCfg.requestParam.eventListener
        val adMaterial = AdMaterial()
        adMaterial.setIconUrl(adSrcCfg.requestParam.iconUrl)
        adMaterial.setExtras(adSrcCfg.requestParam.extras)

        // This listener is registered on IronSource itself, not on an object made for this
        // request.
        IronSource.setInterstitialListener(object : InterstitialListener{
            override fun onInterstitialAdReady() {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- ISInterstitialLoader.onInterstitialAdReady")
                adMaterial.setTitle(placementId)
                // Here the payload is the placement id string rather than an ad object, and it is
                // also used as the material title.
                ironSourceAdHolder.payload = placementId
                listener.onAdResult(ironSourceAdHolder, adSrcCfg.getAdInfo(), adMaterial)
            }

            override fun onInterstitialAdLoadFailed(error: IronSourceError) {
                listener.onAdError(adMaterial.getIconUrl(), error.errorCode, error.errorMessage, adSrcCfg.getAdInfo(),
                    adMaterial.getExtras())
            }

            override fun onInterstitialAdOpened() {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- ISInterstitialLoader.onInterstitialAdOpened")
                // Opening the interstitial is reported as onAdClosed, and closing it as
                // onAdFailed.
                ironSourceAdHolder.callback?.onAdClosed(adSrcCfg.getAdInfo(), adMaterial)
            }

            override fun onInterstitialAdClosed() {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- ISInterstitialLoader.onInterstitialAdClosed")
                ironSourceAdHolder.callback?.onAdFailed(adSrcCfg.getAdInfo(), adMaterial)
            }

            override fun onInterstitialAdShowSucceeded() {

            }

            // A failed show is reported as onAdLoaded, passing only the ad info and no material.
            override fun onInterstitialAdShowFailed(error: IronSourceError) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- ISInterstitialLoader.onInterstitialAdShowFailed")
                ironSourceAdHolder.callback?.onAdLoaded(adSrcCfg.getAdInfo())
            }

            // A click is reported as onAdRewarded.
            override fun onInterstitialAdClicked() {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- ISInterstitialLoader.onInterstitialAdClicked")
                ironSourceAdHolder.callback?.onAdRewarded(adSrcCfg.getAdInfo(), adMaterial)
            }

        })
        // Loading starts only after the listener is registered, so its callbacks are not missed.
        IronSource.loadISDemandOnlyInterstitial(activity, placementId)

    }
}

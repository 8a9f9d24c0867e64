/*
 * Loads one ironSource banner for a mediation request. The banner is created from the request's
 * activity and optional size. Its BannerListener reports the load result to the AdReportListener
 * and reports later click and screen events to the event listener in an IronSourceAdHolder. The
 * listener is set before loadBanner, so it is in place for that load's callbacks. The holder and
 * AdMaterial are created per call and are shared only with the listener.
 */
package ads.ironsource

import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener
import app.ad.sdk.AdLogger
import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import ads.ironsource.model.IronSourceAdHolder

class IronSourceBannerLoader : AdRequestHandler {

    override fun loadAd(adSrcCfg: AdSrcConfig, listener: AdReportListener) {
        validateConfig(adSrcCfg)
        // Each !! throws NullPointerException when the activity holder, the activity, adInfo or
        // its adId is null, stopping the request before a banner is created.
        val activity = adSrcCfg.requestParam.activityRef!!.get()!!
        val placementId = adSrcCfg.adInfo!!.adId!!
        val adKey = adSrcCfg.requestParam.adKey
        val ironSourceAdHolder = IronSourceAdHolder()
        ironSourceAdHolder.callback = adSrcCfg.requestParam.eventListener
        val adMaterial = AdMaterial()
        adMaterial.iconUrl = adSrcCfg.requestParam.iconUrl
        adMaterial.extras = adSrcCfg.requestParam.extras

        val isBannerSize = adSrcCfg.requestParam.isBannerSize
        var bannerSize: ISBannerSize? = null
        // Without a size object, bannerSize stays null and createBanner receives null.
        if (isBannerSize != null) bannerSize = isBannerSize.bannerSize
        val isBanner = IronSource.createBanner(activity, bannerSize)
        isBanner.bannerListener = object : BannerListener {
            override fun onBannerAdLoaded() {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- ISBannerLoader.onBannerAdLoaded")
                // The placement id is copied into the material's title, and the banner layout
                // itself becomes the holder's result object.
                adMaterial.title = placementId
                ironSourceAdHolder.adObj = isBanner
                listener.onAdResult(ironSourceAdHolder, adSrcCfg.adInfo, adMaterial)
            }

            override fun onBannerAdLoadFailed(error: IronSourceError) {
                // Load failures pass on the SDK's code and message with the request's icon URL and
                // extras.
                listener.onAdError(adMaterial.iconUrl, error.errorCode, error.errorMessage, adSrcCfg.adInfo,
                    adMaterial.extras)
            }

            override fun onBannerAdClicked() {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- ISBannerLoader.onBannerAdClicked")
                // A click is forwarded as onAdRewarded, a presented screen as onAdClosed and its
                // dismissal as onAdFailed, each only when an event listener is set.
                ironSourceAdHolder.callback?.onAdRewarded(adSrcCfg.adInfo, adMaterial)
            }

            override fun onBannerAdScreenPresented() {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- ISBannerLoader.onBannerAdScreenPresented")
                ironSourceAdHolder.callback?.onAdClosed(adSrcCfg.adInfo, adMaterial)
            }

            override fun onBannerAdScreenDismissed() {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- ISBannerLoader.onBannerAdScreenDismissed")
                ironSourceAdHolder.callback?.onAdFailed(adSrcCfg.adInfo, adMaterial)
            }

            // Leaving the application is not forwarded.
            override fun onBannerAdLeftApplication() {

            }
        }
        IronSource.loadBanner(isBanner, placementId)

    }
}

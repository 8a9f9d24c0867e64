package ads.ironsource

import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener
import app.lib.ad.sdk.AdLogger
import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import ads.ironsource.model.IronSourceAdHolder

class IronSourceBannerLoader : AdRequestHandler {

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

        val isBannerSize = adSrcCfg.requestParam.isBannerSize
        // A null isBannerSize passes a null size to createBanner; a non-null one throws, because
        // IsBannerSize.bannerSize always throws.
        var bannerSize: ISBannerSize? = null
        if (isBannerSize != null) bannerSize = isBannerSize.bannerSize
        val isBanner = IronSource.createBanner(activity, bannerSize)
        // The listener is attached before loadBanner is called, so the load callbacks reach it.
        isBanner.bannerListener = object : BannerListener {
            override fun onBannerAdLoaded() {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- ISBannerLoader.onBannerAdLoaded")
                // The placement id also serves as the material title, and the payload is set
                // before onAdResult so it holds the banner.
                adMaterial.setTitle(placementId)
                ironSourceAdHolder.payload = isBanner
                listener.onAdResult(ironSourceAdHolder, adSrcCfg.getAdInfo(), adMaterial)
            }

            override fun onBannerAdLoadFailed(error: IronSourceError) {
                listener.onAdError(adMaterial.getIconUrl(), error.errorCode, error.errorMessage, adSrcCfg.getAdInfo(),
                    adMaterial.getExtras())
            }

            // A click is reported as onAdRewarded.
            override fun onBannerAdClicked() {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- ISBannerLoader.onBannerAdClicked")
                ironSourceAdHolder.callback?.onAdRewarded(adSrcCfg.getAdInfo(), adMaterial)
            }

            // A presented screen is reported as onAdClosed.
            override fun onBannerAdScreenPresented() {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- ISBannerLoader.onBannerAdScreenPresented")
                ironSourceAdHolder.callback?.onAdClosed(adSrcCfg.getAdInfo(), adMaterial)
            }

            // A dismissed screen is reported as onAdFailed, even though the banner loaded.
            override fun onBannerAdScreenDismissed() {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- ISBannerLoader.onBannerAdScreenDismissed")
                ironSourceAdHolder.callback?.onAdFailed(adSrcCfg.getAdInfo(), adMaterial)
            }

            // Leaving the application reports nothing.
            override fun onBannerAdLeftApplication() {

            }
        }
        IronSource.loadBanner(isBanner, placementId)

    }
}

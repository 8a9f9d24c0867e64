/*
 * Receives IronSource rewarded-video callbacks for one load request and forwards them.
 * Availability changes become a result or an error on the AdReportListener, while display events
 * go to the event listener stored in the holder. The loader builds one instance per request and
 * shares with it the holder and AdMaterial it created; the availability handler fills both before
 * reporting. Display callbacks use a safe call on holder.callback, so they do nothing when the
 * request supplied no event listener.
 */
package ads.ironsource

import app.ad.sdk.AdLogger
import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdSrcConfig
import ads.ironsource.model.IronSourceAdHolder
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.RewardedVideoListener

/**
 * adKey appears only in log lines; adId becomes both the material title and the holder's adObj
 * once video is available.
 */
class IronSourceRewardedListener(
    private val adKey: String,
    private val ironSourceAdHolder: IronSourceAdHolder,
    private val adSrcCfg: AdSrcConfig,
    private val ironSourceAdMaterial: AdMaterial,
    private val adId: String,
    private val listener: AdReportListener,
) : RewardedVideoListener {
    override fun onRewardedVideoAdRewarded(placement: Placement) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- ISRewardLoader.onRewardedVideoAdRewarded")
        ironSourceAdHolder.callback?.onAdLoadResult(true, adSrcCfg.adInfo)
    }

    override fun onRewardedVideoAdShowFailed(error: IronSourceError?) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- ISRewardLoader.onRewardedVideoAdShowFailed")
        ironSourceAdHolder.callback?.onAdLoaded(adSrcCfg.adInfo)
    }

    override fun onRewardedVideoAdClicked(placement: Placement) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- ISRewardLoader.onRewardedVideoAdClicked")
        ironSourceAdHolder.callback?.onAdRewarded(adSrcCfg.adInfo, ironSourceAdMaterial)
    }

    override fun onRewardedVideoAdOpened() {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- ISRewardLoader.onRewardedVideoAdOpened")
        ironSourceAdHolder.callback?.onAdClosed(adSrcCfg.adInfo, ironSourceAdMaterial)
    }

    override fun onRewardedVideoAdClosed() {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- ISRewardLoader.onRewardedVideoAdClosed")
        ironSourceAdHolder.callback?.onAdFailed(adSrcCfg.adInfo, ironSourceAdMaterial)
    }

    override fun onRewardedVideoAvailabilityChanged(available: Boolean) {
        // The change to available reports a result; going unavailable before that fails the load.
        if (available) {
            AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- ISRewardLoader.onRewardedVideoAvailabilityChanged")
            // adObj is set before onAdResult, so the holder passed on already carries the id. Its
            // non-null value also makes any later false change skip the error branch. Each true
            // change reports the result again.
            ironSourceAdMaterial.title = adId
            ironSourceAdHolder.adObj = adId
            listener.onAdResult(ironSourceAdHolder, adSrcCfg.adInfo, ironSourceAdMaterial)
        } else if (ironSourceAdHolder.adObj == null) {
            AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- ISRewardLoader.onRewardedVideoAvailabilityChanged(false)")
            // The failure reuses the request's iconUrl and extras from the material, with code
            // -10004, the same code the Mintegral loaders report.
            listener.onAdError(ironSourceAdMaterial.iconUrl, -10004, "rewarded video unavailable", adSrcCfg.adInfo, ironSourceAdMaterial.extras)
        }
    }

    /**
     * Start of playback is not forwarded.
     */
    override fun onRewardedVideoAdStarted() {}

    override fun onRewardedVideoAdEnded() {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- ISRewardLoader.onRewardedVideoAdEnded")
        ironSourceAdHolder.callback?.onAdClicked(adSrcCfg.adInfo, ironSourceAdMaterial)
    }
}

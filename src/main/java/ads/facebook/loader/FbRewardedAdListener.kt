/*
 * Relays the Facebook SDK's rewarded-video callbacks for one load. Errors and the loaded
 * RewardedVideoAd go to the AdReportListener. Clicks, impressions, completion and closing go to
 * the event listener in the shared FacebookResultBean, each skipped while that listener is null.
 */
package ads.facebook.loader

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdSrcConfig
import ads.facebook.model.FacebookResultBean

class FbRewardedAdListener(
    adKey: String,
    private val listener: AdReportListener,
    private val adMaterial: AdMaterial,
    private val adSrcCfg: AdSrcConfig,
    private val facebookResultBean: FacebookResultBean,
    private val rewardedAd: RewardedVideoAd
) : RewardedVideoAdListener {

    override fun onError(ad: Ad?, adError: AdError) {
        // Errors pass on the SDK's code and message with the request's icon URL and extras.
        listener.onAdError(adMaterial.iconUrl, adError.errorCode, adError.errorMessage, adSrcCfg.adInfo,
            adMaterial.extras)
    }

    override fun onAdLoaded(ad: Ad?) {
        // Stored before onAdResult so the delivered bean carries the ad.
        facebookResultBean.adObj = rewardedAd
        listener.onAdResult(facebookResultBean, adSrcCfg.adInfo, adMaterial)
    }

    override fun onAdClicked(ad: Ad?) {
        // A click is forwarded as onAdRewarded, and an impression below is forwarded as
        // onAdClosed.
        facebookResultBean.callback?.onAdRewarded(adSrcCfg.adInfo, adMaterial)
    }

    override fun onLoggingImpression(ad: Ad?) {
        facebookResultBean.callback?.onAdClosed(adSrcCfg.adInfo, adMaterial)
    }

    /**
     * Completion is the finished video (onAdClicked) and the reward (onAdLoadResult); closing
     * the video is reported as onAdFailed.
     */
    override fun onRewardedVideoCompleted() {
        // Within this method, onAdClicked always precedes onAdLoadResult(true, ...).
        facebookResultBean.callback?.onAdClicked(adSrcCfg.adInfo, adMaterial)
        facebookResultBean.callback?.onAdLoadResult(true, adSrcCfg.adInfo)
    }

    override fun onRewardedVideoClosed() {
        // No completion flag is checked here, so after a completed video the event listener
        // receives onAdLoadResult(true) and then, on close, onAdFailed as well.
        facebookResultBean.callback?.onAdFailed(adSrcCfg.adInfo, adMaterial)
    }
}

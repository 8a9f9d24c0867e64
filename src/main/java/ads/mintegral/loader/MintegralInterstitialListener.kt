/*
 * Carries one interstitial load from the Mintegral handler back to the mediation layer. The loader
 * creates it with the holder, material and handler it built. When the resource is ready, it stores
 * the handler in the holder as the ad, fills the material title from the placement id and reports
 * the holder; on failure it reports an error. After that, show, close, click and completion
 * callbacks reach only the holder's listener.
 */
package ads.mintegral.loader

import app.ad.sdk.AdLogger
import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdSrcConfig
import ads.mintegral.model.MintegralAdHolder
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo

/**
 * Maps interstitial callbacks onto the report listener for load results and onto the holder's
 * event listener for display events, as MintegralRewardVideoListener does.
 */
class MintegralInterstitialListener(
    private val adKey: String,
    private val adMaterial: AdMaterial,
    private val listener: AdReportListener,
    private val mintegralAdHolder: MintegralAdHolder,
    private val adSrcCfg: AdSrcConfig,
    private val interstitialHandler: MBNewInterstitialHandler,
) : NewInterstitialListener {
    /**
     * Only onResourceLoadSuccess reports a result, once the ad is ready to show.
     */
    override fun onLoadCampaignSuccess(ids: MBridgeIds?) {}

    override fun onResourceLoadSuccess(ids: MBridgeIds?) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- MBInterstitialLoader.onResourceLoadSuccess")
        // ids is nullable here, so the title becomes null when the SDK passes no ids; the result
        // is still reported.
        adMaterial.title = ids?.placementId
        // The handler that did the load is stored as the ad, so the holder reported next carries
        // that object.
        mintegralAdHolder.ad = interstitialHandler
        mintegralAdHolder.setIds(ids)
        listener.onAdResult(mintegralAdHolder, adSrcCfg.adInfo, adMaterial)
    }

    override fun onResourceLoadFail(ids: MBridgeIds?, errorMsg: String?) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- MBInterstitialLoader.onResourceLoadFail")
        // errorMsg may be null and is passed through unchanged; the code is always -10004.
        listener.onAdError(adMaterial.iconUrl, -10004, errorMsg, adSrcCfg.adInfo, adMaterial.extras)
    }

    override fun onAdShow(ids: MBridgeIds?) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- MBInterstitialLoader.onAdShow")
        mintegralAdHolder.listener?.onAdClosed(adSrcCfg.adInfo, adMaterial)
    }

    override fun onAdClose(ids: MBridgeIds?, rewardInfo: RewardInfo?) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- MBInterstitialLoader.onAdClose")
        mintegralAdHolder.listener?.onAdFailed(adSrcCfg.adInfo, adMaterial)
    }

    override fun onShowFail(ids: MBridgeIds?, errorMsg: String?) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- MBInterstitialLoader.onShowFail")
        mintegralAdHolder.listener?.onAdLoaded(adSrcCfg.adInfo)
    }

    override fun onAdClicked(ids: MBridgeIds?) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- MBInterstitialLoader.onAdClicked")
        mintegralAdHolder.listener?.onAdRewarded(adSrcCfg.adInfo, adMaterial)
    }

    override fun onVideoComplete(ids: MBridgeIds?) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- MBInterstitialLoader.onVideoComplete")
        mintegralAdHolder.listener?.onAdClicked(adSrcCfg.adInfo, adMaterial)
    }

    /**
     * Reward-on-close and end-card events are not forwarded.
     */
    override fun onAdCloseWithNIReward(ids: MBridgeIds?, rewardInfo: RewardInfo?) {}

    override fun onEndcardShow(ids: MBridgeIds?) {}
}

/*
 * Forwards one Mintegral rewarded-video load and its playback to the mediation layer. A loaded
 * video stores the MBRewardVideoHandler in the holder as the ad, titles the material with the
 * placement id and reports the holder; a failed video reports an error. Later show, close, click
 * and completion callbacks reach only the holder's event listener, and close also passes on
 * whether the view was complete.
 */
package ads.mintegral.loader

import app.ad.sdk.AdLogger
import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdSrcConfig
import ads.mintegral.model.MintegralAdHolder
import com.mbridge.msdk.out.MBRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener

class MintegralRewardVideoListener(
    private val adKey: String,
    private val adMaterial: AdMaterial,
    private val listener: AdReportListener,
    private val mintegralAdHolder: MintegralAdHolder,
    private val adSrcCfg: AdSrcConfig,
    private val rewardVideoHandler: MBRewardVideoHandler,
) : RewardVideoListener {
    /**
     * onLoadSuccess below does nothing, so this callback is the only success report.
     */
    override fun onVideoLoadSuccess(ids: MBridgeIds) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- MBRewardLoader.onVideoLoadSuccess")
        adMaterial.title = ids.placementId
        mintegralAdHolder.ad = rewardVideoHandler
        mintegralAdHolder.setIds(ids)
        listener.onAdResult(mintegralAdHolder, adSrcCfg.adInfo, adMaterial)
    }

    override fun onLoadSuccess(ids: MBridgeIds) {}

    override fun onVideoLoadFail(ids: MBridgeIds, errorMsg: String) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- MBRewardLoader.onVideoLoadFail")
        listener.onAdError(adMaterial.iconUrl, -10004, errorMsg, adSrcCfg.adInfo, adMaterial.extras)
    }

    override fun onAdShow(ids: MBridgeIds) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- MBRewardLoader.onAdShow")
        mintegralAdHolder.listener?.onAdClosed(adSrcCfg.adInfo, adMaterial)
    }

    override fun onAdClose(ids: MBridgeIds, rewardInfo: RewardInfo) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- MBRewardLoader.onAdClose")
        // The completion flag is sent before onAdFailed, so the listener receives it first;
        // rewardInfo is declared non-null here.
        mintegralAdHolder.listener?.onAdLoadResult(rewardInfo.isCompleteView, adSrcCfg.adInfo)
        mintegralAdHolder.listener?.onAdFailed(adSrcCfg.adInfo, adMaterial)
    }

    override fun onShowFail(ids: MBridgeIds, errorMsg: String?) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- MBRewardLoader.onShowFail")
        // The show error message is not passed on; only adInfo is.
        mintegralAdHolder.listener?.onAdLoaded(adSrcCfg.adInfo)
    }

    override fun onVideoAdClicked(ids: MBridgeIds) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- MBRewardLoader.onVideoAdClicked")
        mintegralAdHolder.listener?.onAdRewarded(adSrcCfg.adInfo, adMaterial)
    }

    override fun onVideoComplete(ids: MBridgeIds) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- MBRewardLoader.onVideoAdClicked")
        mintegralAdHolder.listener?.onAdClicked(adSrcCfg.adInfo, adMaterial)
    }

    /**
     * End-card display is not forwarded.
     */
    override fun onEndcardShow(ids: MBridgeIds) {}
}

package ads.mintegral.loader

import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdSrcConfig
import ads.mintegral.model.MintegralAdHolder
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo

/**
 * Every callback is empty and the constructor arguments are not stored. An interstitial load
 * therefore never reports a result or an error to the listener.
 */
class MintegralInterstitialListener(
    adKey: String,
    adMaterial: AdMaterial,
    listener: AdReportListener,
    mintegralAdHolder: MintegralAdHolder,
    adSrcCfg: AdSrcConfig,
    mIntersititialHandler: MBNewInterstitialHandler,
) : NewInterstitialListener {
    /**
     * The success, failure and show events all arrive here and are dropped.
     */
    override fun onLoadCampaignSuccess(ids: MBridgeIds?) {}

    override fun onResourceLoadSuccess(ids: MBridgeIds?) {}

    override fun onResourceLoadFail(ids: MBridgeIds?, errorMsg: String?) {}

    override fun onAdShow(ids: MBridgeIds?) {}

    override fun onAdClose(ids: MBridgeIds?, rewardInfo: RewardInfo?) {}

    override fun onShowFail(ids: MBridgeIds?, errorMsg: String?) {}

    override fun onAdClicked(ids: MBridgeIds?) {}

    override fun onVideoComplete(ids: MBridgeIds?) {}

    override fun onAdCloseWithNIReward(ids: MBridgeIds?, rewardInfo: RewardInfo?) {}

    override fun onEndcardShow(ids: MBridgeIds?) {}
}

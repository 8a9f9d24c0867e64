/*
 * Starts a Mintegral rewarded-video load. After validating the config and reading the activity,
 * ids and key, it builds the shared holder and material and creates an MBRewardVideoHandler for
 * the activity. It then turns off reward plus, attaches a MintegralRewardVideoListener holding the
 * same objects and the handler, and calls load. The result arrives through that listener.
 */
package ads.mintegral.loader

import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import ads.mintegral.model.MintegralAdHolder
import com.mbridge.msdk.out.MBRewardVideoHandler

class MintegralRewardVideoLoader : AdRequestHandler {
    override fun loadAd(
        adSrcCfg: AdSrcConfig,
        listener: AdReportListener,
    ) {
        validateConfig(adSrcCfg)
        val mActivity = adSrcCfg.requestParam.activityRef!!.get()!!
        val adId = adSrcCfg.adInfo!!.adId!!
        val unitId = adSrcCfg.adInfo.unitId!!
        val adKey = adSrcCfg.requestParam.adKey
        val mintegralAdHolder =
            MintegralAdHolder().apply {
                this.listener = adSrcCfg.requestParam.eventListener
            }
        val adMaterial =
            AdMaterial().apply {
                this.iconUrl = adSrcCfg.requestParam.iconUrl
                this.extras = adSrcCfg.requestParam.extras
            }
        val rewardVideoHandler = MBRewardVideoHandler(mActivity, adId, unitId)
        adSrcCfg.requestParam.bannerConfig ?.let {
            it.autoRefresh
            throw NullPointerException()
        }
        rewardVideoHandler.setRewardPlus(false)
        // The listener is attached before load and is given the handler, so a successful load can
        // put it in the holder.
        rewardVideoHandler.setRewardVideoListener(MintegralRewardVideoListener(adKey, adMaterial, listener, mintegralAdHolder, adSrcCfg, rewardVideoHandler))
        rewardVideoHandler.load()
    }
}

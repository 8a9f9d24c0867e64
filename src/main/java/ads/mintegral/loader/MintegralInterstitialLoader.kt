/*
 * Starts a Mintegral interstitial load. After validating the config, it builds the event-listener
 * holder and the material from the request and creates an MBNewInterstitialHandler for the
 * activity with the config's adId and unitId. It then attaches a MintegralInterstitialListener
 * that shares those objects and calls load. The outcome is reported asynchronously through that
 * listener.
 */
package ads.mintegral.loader

import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import ads.mintegral.model.MintegralAdHolder
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler

class MintegralInterstitialLoader : AdRequestHandler {
    override fun loadAd(
        adSrcCfg: AdSrcConfig,
        listener: AdReportListener,
    ) {
        validateConfig(adSrcCfg)
        // Throws NullPointerException when the activity reference, the activity, adInfo, adId or
        // unitId is null, before any handler is created.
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
        val mNewInterstitialHandler = MBNewInterstitialHandler(mActivity, adId, unitId)
        val mintegralInterstitialListener =
            MintegralInterstitialListener(
                adKey,
                adMaterial,
                listener,
                mintegralAdHolder,
                adSrcCfg,
                mNewInterstitialHandler,
            )
        mNewInterstitialHandler.setInterstitialVideoListener(mintegralInterstitialListener)
        mNewInterstitialHandler.load()
    }
}

/*
 * Handles a Mintegral banner request. It validates the config, reads the activity, ids and key,
 * and builds a holder and material from the request parameters. It also creates an MBBannerView on
 * the activity. When the request has no banner config, it reports the load as failed through the
 * report listener and returns.
 */
package ads.mintegral.loader

import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import ads.mintegral.model.MintegralAdHolder
import com.mbridge.msdk.out.MBBannerView

class MintegralBannerLoader : AdRequestHandler {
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
        val banner = MBBannerView(mActivity)
        val bannerConfig = adSrcCfg.requestParam.bannerConfig
        if (bannerConfig != null) {
            bannerConfig.bannerSize
            throw NullPointerException()
        }
        // The failure carries code -10004 with the request's iconUrl and extras, as in the other
        // loaders.
        listener.onAdError(
            adMaterial.iconUrl,
            -10004,
            "必须设置bannerSize",
            adSrcCfg.adInfo,
            adMaterial.extras,
        )
    }
}

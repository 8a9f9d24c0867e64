/*
 * Handles a Mintegral native-view request. It validates the config, reads the activity, ids and
 * key, and builds the holder and material from the request, but creates no SDK object. When the
 * request has no banner config, it reports the load as failed through the report listener with
 * code -10004 and the request's iconUrl and extras.
 */
package ads.mintegral.loader

import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import ads.mintegral.model.MintegralAdHolder

class MintegralNativeViewLoader : AdRequestHandler {
    override fun loadAd(
        adSrcCfg: AdSrcConfig,
        listener: AdReportListener,
    ) {
        validateConfig(adSrcCfg)
        // Each !! below throws NullPointerException when that part of the request is missing.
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
        val bannerConfig = if (adSrcCfg.requestParam.bannerConfig != null) adSrcCfg.requestParam.bannerConfig!! else null
        if (bannerConfig != null) {
            bannerConfig.adHeight
            throw NullPointerException()
        }
        listener.onAdError(
            adMaterial.iconUrl,
            -10004,
            "必须设置nativeView尺寸",
            adSrcCfg.adInfo,
            adMaterial.extras,
        )
    }
}

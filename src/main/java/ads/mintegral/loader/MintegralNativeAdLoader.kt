/*
 * Starts a Mintegral native load. After the same null checks as the other Mintegral loaders, it
 * gets native properties for the adId and unitId and asks for one ad with video allowed. It then
 * creates an MBNativeHandler on the application context and attaches a MintegralNativeAdListener
 * that shares the holder, material and handler. Results arrive through that listener.
 */
package ads.mintegral.loader

import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import ads.mintegral.model.MintegralAdHolder
import com.mbridge.msdk.out.MBNativeHandler

class MintegralNativeAdLoader : AdRequestHandler {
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
        val properties = MBNativeHandler.getNativeProperties(adId, unitId)
        val bannerConfig = adSrcCfg.requestParam.bannerConfig
        if (bannerConfig != null) {
            bannerConfig.adWidth
            throw NullPointerException()
        }
        // These two entries are written after the banner-config check and before the handler is
        // built from the map, so they are part of the properties the handler receives.
        properties.put("ad_num", 1)
        properties.put("videoSupport", true)
        // 创建mb自渲染广告对象
        val nativeHandler = MBNativeHandler(properties, mActivity.applicationContext)
        val mintegralNativeAdListener =
            MintegralNativeAdListener(
                adKey,
                adMaterial,
                adId,
                listener,
                mintegralAdHolder,
                adSrcCfg,
                nativeHandler,
            )
        nativeHandler.setAdListener(mintegralNativeAdListener)
        nativeHandler.load()
    }
}

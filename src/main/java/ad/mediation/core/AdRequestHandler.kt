/*
 * Contract for network-specific loaders: loadAd reports through AdReportListener, and
 * validateConfig throws AdCtrlException with code -10003 when the Activity reference is cleared or
 * the ad ID is null.
 */
package ad.mediation.core

import ad.error.AdCtrlException
import com.applovin.mediation.MaxAd

interface AdRequestHandler {

    fun loadAd(adSrcCfg: AdSrcConfig, listener: AdReportListener)

    fun validateConfig(adSrcCfg: AdSrcConfig) {
        val adInfo = adSrcCfg.adInfo!!
        if( adSrcCfg.requestParam.activityRef?.get() == null ) {
            throw AdCtrlException(-10003,
                "[adKey:${adInfo.adKey}] -- 传入的Activity为空", adInfo)
        }
        if( adSrcCfg.adInfo.adId == null ) {
            throw AdCtrlException(-10003,
                "[adKey:${adInfo.adKey}] -- 传入的广告ID为空",adInfo)
        }
    }

    /**
     * Uses adUnitId when networkPlacement starts with "inter_", else networkPlacement itself; for
     * example placement "inter_home" yields the MAX adUnitId.
     */
    fun resolveAdUnitId(ad: MaxAd): String {
        return if( ad.networkPlacement?.startsWith("inter_") == true )
            ad.adUnitId
        else
            ad.networkPlacement
    }
}

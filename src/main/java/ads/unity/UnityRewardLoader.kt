package ads.unity

import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import app.ad.sdk.AdLogger
import ads.model.AdHolder
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.UnityAds

/**
 * Loads a Unity rewarded ad for one placement through UnityAds.load and reports the result to the
 * AdReportListener. No activity is needed. On success, the placement id serves as both the
 * material title and the holder's adObj. On failure, the SDK error is reduced to an ordinal code.
 */
class UnityRewardLoader : AdRequestHandler {

    override fun loadAd(adSrcCfg: AdSrcConfig, listener: AdReportListener) {
        validateConfig(adSrcCfg)
        val adInfo = adSrcCfg.adInfo!!
        val pid = adInfo.adId!!
        val adKey = adSrcCfg.requestParam.adKey

        // The event callback is captured once when the request starts, so later changes to
        // requestParam.eventListener do not reach this holder.
        val resp = AdHolder().also { bean -> bean.callback = adSrcCfg.requestParam.eventListener }

        val adMaterial = AdMaterial().apply {
            this.iconUrl = adSrcCfg.requestParam.iconUrl
            this.extras = adSrcCfg.requestParam.extras
        }

        UnityAds.load(pid, object : IUnityAdsLoadListener {
            override fun onUnityAdsAdLoaded(placementId: String) {
                AdLogger.log("Ad_Sdk", "[adKey:${adKey}] -- UnityRewardLoader.onUnityAdsAdLoaded")
                adMaterial.title = placementId
                // The string id, not an SDK ad object, is what receivers of onAdResult get in
                // adObj.
                resp.adObj = placementId
                listener.onAdResult(resp, adSrcCfg.adInfo, adMaterial)
            }

            override fun onUnityAdsFailedToLoad(placementId: String, error: UnityAds.UnityAdsLoadError?, message: String?) {
                // When error is null, 0 is sent, the same value as the first UnityAdsLoadError
                // constant's ordinal.
                listener.onAdError(adMaterial.iconUrl, error?.ordinal ?: 0, message, adSrcCfg.adInfo, adMaterial.extras)
            }

        })
    }
}

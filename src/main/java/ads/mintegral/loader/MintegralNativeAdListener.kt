/*
 * Turns Mintegral native-ad callbacks for one load into mediation reports. A successful load
 * stores the campaign list in the holder as the ad and reports the holder. A failed load reports
 * an error and then releases the handler. A click binds the clicked campaign into the shared
 * material before the event listener is told, so the material reflects the last campaign clicked.
 */
package ads.mintegral.loader

import app.ad.sdk.AdLogger
import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdSrcConfig
import ads.mintegral.model.MintegralAdHolder
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.Frame
import com.mbridge.msdk.out.MBNativeHandler
import com.mbridge.msdk.out.NativeListener

class MintegralNativeAdListener(
    private val adKey: String,
    private val adMaterial: AdMaterial,
    private val adId: String,
    private val listener: AdReportListener,
    private val mintegralAdHolder: MintegralAdHolder,
    private val adSrcCfg: AdSrcConfig,
    private val nativeHandler: MBNativeHandler,
) : NativeListener.NativeAdListener {
    override fun onAdLoaded(campaigns: MutableList<Campaign>?, adCount: Int) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- MBNativeAdvancedLoader.onLoadSuccessed")
        // 加载成功
        adMaterial.title = adId
        // campaigns may be null or hold several entries; it is stored as given, and adCount is not
        // read.
        mintegralAdHolder.ad = campaigns
        mintegralAdHolder.setNativeHandler(nativeHandler)
        listener.onAdResult(mintegralAdHolder, adSrcCfg.adInfo, adMaterial)
    }

    override fun onAdLoadError(errorMsg: String) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- MBNativeAdvancedLoader.onLoadFailed")
        // 加载失败
        listener.onAdError(adMaterial.iconUrl, -10004, errorMsg, adSrcCfg.adInfo, adMaterial.extras)
        // The handler is released only on this failure path.
        nativeHandler.release()
    }

    override fun onAdClick(campaign: Campaign) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- MBNativeAdvancedLoader.onClick")
        // 点击广告的回调
        mintegralAdHolder.listener ?.let {
            // bindCampaign runs only when an event listener exists, so without one the material
            // keeps its earlier state.
            adMaterial.bindCampaign(campaign)
            it.onAdRewarded(adSrcCfg.adInfo, adMaterial)
        }
    }

    /**
     * An impression is forwarded as onAdClosed. The argument adSourceType is ignored.
     */
    override fun onLoggingImpression(adSourceType: Int) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- MBNativeAdvancedLoader.onLogImpression")
        // 展示广告的回调
        mintegralAdHolder.listener ?.onAdClosed(adSrcCfg.adInfo, adMaterial)
    }

    override fun onAdFramesLoaded(list: List<Frame>?) {}
}

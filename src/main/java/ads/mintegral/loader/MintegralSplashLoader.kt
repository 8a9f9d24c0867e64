/*
 * Loads a Mintegral splash ad through MBSplashHandler and reports the result to the mediation
 * layer's AdReportListener. loadAd builds a MintegralAdHolder and an AdMaterial from the request,
 * registers a load listener and a show listener on one handler, and then calls preLoad. On a
 * successful load, the handler and its MBridgeIds are stored in the holder before onAdResult is
 * called. On a failed load, onAdError is reported and the handler is destroyed. Later show, click
 * and dismiss events go to the event listener copied onto the holder.
 */
package ads.mintegral.loader

import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import ads.mintegral.model.MintegralAdHolder
import app.ad.sdk.AdLogger
import com.mbridge.msdk.out.MBSplashHandler
import com.mbridge.msdk.out.MBSplashLoadListener
import com.mbridge.msdk.out.MBSplashShowListener
import com.mbridge.msdk.out.MBridgeIds

class MintegralSplashLoader : AdRequestHandler {
    override fun loadAd(adSrcCfg: AdSrcConfig, listener: AdReportListener) {
        // validateConfig runs first, but the !! reads below still throw NullPointerException if
        // adInfo, adId or unitId is null.
        validateConfig(adSrcCfg)
        val adId: String = adSrcCfg.adInfo!!.adId!!
        val unitId: String = adSrcCfg.adInfo.unitId!!
        val adKey: String = adSrcCfg.requestParam.adKey
        val resultBean = MintegralAdHolder()
        // The show callbacks read this listener from the holder each time an event happens, not
        // once. So a listener set on resultBean after loading receives the later events.
        resultBean.listener = adSrcCfg.requestParam.eventListener
        val adMaterial: AdMaterial = AdMaterial().apply {
            iconUrl = adSrcCfg.requestParam.iconUrl
            extras = adSrcCfg.requestParam.extras
        }
        val mbridgeHandler: MBSplashHandler = MBSplashHandler(adId, unitId)
        mbridgeHandler.setSplashLoadListener(object : MBSplashLoadListener {
            override fun onLoadSuccessed(ids: MBridgeIds, loadType: Int) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- MBSplashLoader.onLoadSuccessed")
                // Unlike the Pangle loaders, the title comes from the placement id the SDK
                // reports, and it is set only once the load succeeds.
                adMaterial.title = ids.getPlacementId()
                resultBean.apply {
                    ad = mbridgeHandler
                    resultBean.setIds(ids)
                }
                listener.onAdResult(resultBean, adSrcCfg.adInfo, adMaterial)
            }

            override fun onLoadFailed(ids: MBridgeIds, msg: String, loadType: Int) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- MBSplashLoader.onLoadFailed")
                // Reports the fixed code -10004 along with the SDK message, then destroys the
                // handler, because on this path no holder keeps a reference to it.
                listener.onAdError(adMaterial.iconUrl, -10004, msg, adSrcCfg.adInfo, adMaterial.extras)
                mbridgeHandler.onDestroy()
            }

            override fun isSupportZoomOut(ids: MBridgeIds, supported: Boolean) {
            }
        })
        mbridgeHandler.setSplashShowListener(object : MBSplashShowListener {
            override fun onShowSuccessed(ids: MBridgeIds) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- MBSplashLoader.onShowSuccessed")
                // Each show-side callback reads the listener from resultBean when the event
                // happens; when it is null, the event is only logged.
                resultBean.listener?.onAdClosed(adSrcCfg.adInfo, adMaterial)
            }

            override fun onShowFailed(ids: MBridgeIds, msg: String) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- MBSplashLoader.onShowFailed")
                resultBean.listener?.onAdLoaded(adSrcCfg.adInfo)
            }

            override fun onAdClicked(ids: MBridgeIds) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- MBSplashLoader.onAdClicked")
                resultBean.listener?.onAdRewarded(adSrcCfg.adInfo, adMaterial)
            }

            override fun onDismiss(ids: MBridgeIds, dismissType: Int) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- MBSplashLoader.onDismiss")
                resultBean.listener?.onAdFailed(adSrcCfg.adInfo, adMaterial)
            }

            override fun onZoomOutPlayStart(ids: MBridgeIds) {
            }

            override fun onZoomOutPlayFinish(ids: MBridgeIds) {
            }

            override fun onAdTick(ids: MBridgeIds, tick: Long) {
            }
        })
        // preLoad runs only after both listeners are set, so the load and show callbacks already
        // have receivers when the SDK answers.
        mbridgeHandler.preLoad()
    }

}

/*
 * Turns each callback of a request into one line tagged with the ad key, through AdLogger, so
 * nothing prints unless AdLogger's debug switch is on.
 */
package app.ad.sdk.core

import ad.control.AdCtrlInfo
import ad.control.AdMaterial
import app.ad.sdk.AdLogger
import app.ad.sdk.SdkManager

/**
 * The request's own listener in debug builds: it logs every event.
 */
class DebugEventListener : AdEventCallback {
    private fun log(msg: String) = AdLogger.log(SdkManager.TAG, msg)

    /**
     * Callbacks carry events other than their names, and the logged text gives the real event.
     * Here onAdLoaded reports a failed show, as MaxAdEvents.onAdDisplayFailed and the Unity show
     * failure send it.
     */
    override fun onAdLoaded(adInfo: AdCtrlInfo) = log("[adKey:${adInfo.adKey}] -- show failed: $adInfo")
    override fun onAdLoadResult(result: Boolean, adInfo: AdCtrlInfo) = log("[adKey:${adInfo.adKey}] -- reward verified: $result")
    /**
     * Paid events put the revenue into mediaInfo.rating before calling onAdShown, so that is the
     * value logged here.
     */
    override fun onAdShown(adInfo: AdCtrlInfo, mediaInfo: AdMaterial) = log("[adKey:${adInfo.adKey}] -- paid: ${mediaInfo.rating}")
    override fun onAdClicked(adInfo: AdCtrlInfo, mediaInfo: AdMaterial) = log("[adKey:${adInfo.adKey}] -- video finished")
    override fun onAdClosed(adInfo: AdCtrlInfo, mediaInfo: AdMaterial) = log("[adKey:${adInfo.adKey}] -- shown")
    override fun onAdRewarded(adInfo: AdCtrlInfo, mediaInfo: AdMaterial) = log("[adKey:${adInfo.adKey}] -- clicked")
    override fun onAdFailed(adInfo: AdCtrlInfo, mediaInfo: AdMaterial) = log("[adKey:${adInfo.adKey}] -- closed")
    override fun onAdEvent(event: String?, adInfo: AdCtrlInfo, data: HashMap<String, String>?) = log("[adKey:${adInfo.adKey}] -- loading: $adInfo")
    override fun onAdError(event: String?, errorCode: Int, errorMsg: String?, adInfo: AdCtrlInfo, data: HashMap<String, String>?) = log("[adKey:${adInfo.adKey}] -- error $errorCode: $errorMsg")
    override fun onAdResult(result: Any, adInfo: AdCtrlInfo, mediaInfo: AdMaterial) = log("[adKey:${adInfo.adKey}] -- loaded: $adInfo")
}

/*
 * Gives every AdEventCallback method an empty body, so a request can be given a listener that
 * drops all lifecycle events and all load reports.
 */
package app.ad.sdk.core

import ad.control.AdCtrlInfo
import ad.control.AdMaterial

/**
 * The request's own listener in release builds: it does nothing.
 */
class ReleaseEventListener : AdEventCallback {
    override fun onAdLoaded(adInfo: AdCtrlInfo) {}
    override fun onAdLoadResult(result: Boolean, adInfo: AdCtrlInfo) {}
    override fun onAdShown(adInfo: AdCtrlInfo, mediaInfo: AdMaterial) {}
    override fun onAdClicked(adInfo: AdCtrlInfo, mediaInfo: AdMaterial) {}
    override fun onAdClosed(adInfo: AdCtrlInfo, mediaInfo: AdMaterial) {}
    override fun onAdRewarded(adInfo: AdCtrlInfo, mediaInfo: AdMaterial) {}
    override fun onAdFailed(adInfo: AdCtrlInfo, mediaInfo: AdMaterial) {}
    override fun onAdEvent(event: String?, adInfo: AdCtrlInfo, data: HashMap<String, String>?) {}
    override fun onAdError(event: String?, errorCode: Int, errorMsg: String?, adInfo: AdCtrlInfo, data: HashMap<String, String>?) {}
    /**
     * The loaded object arrives in result and is not kept by this listener.
     */
    override fun onAdResult(result: Any, adInfo: AdCtrlInfo, mediaInfo: AdMaterial) {}
}

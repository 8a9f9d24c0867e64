/*
 * Callback contract for an ad's lifecycle, from load result through shown, clicked, closed,
 * rewarded and failed, keyed by AdCtrlInfo and, after loading, the AdMaterial shown.
 */
package ad.mediation.core

import ad.control.AdCtrlInfo
import ad.control.AdMaterial

interface AdEventListener {
    fun onAdLoaded(adInfo: AdCtrlInfo)
    fun onAdLoadResult(result: Boolean, adInfo: AdCtrlInfo)
    fun onAdShown(adInfo: AdCtrlInfo, mediaInfo: AdMaterial)
    fun onAdClicked(adInfo: AdCtrlInfo, mediaInfo: AdMaterial)
    fun onAdClosed(adInfo: AdCtrlInfo, mediaInfo: AdMaterial)
    fun onAdRewarded(adInfo: AdCtrlInfo, mediaInfo: AdMaterial)
    fun onAdFailed(adInfo: AdCtrlInfo, mediaInfo: AdMaterial)
}

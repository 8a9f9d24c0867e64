package app.ad.sdk.core

import ad.show.AdBean

/**
 * The app's view of every ad: loaded, shown, rewarded, video finished, clicked, closed, show
 * failed and each paid event.
 */
interface AdStatusListener {
    fun onAdLoaded(adBean: AdBean)
    fun onAdShowed(adBean: AdBean)
    fun onRewardEarned(adBean: AdBean)
    /**
     * Following the order in the interface comment, this is the video-finished event.
     */
    fun onAdImpressionStarted(adBean: AdBean)
    fun onAdClicked(adBean: AdBean)
    fun onAdClosed(adBean: AdBean)
    fun onAdFailed(adBean: AdBean)
    /**
     * Called once for each paid event, not once per ad.
     */
    fun onAdRevenue(adBean: AdBean)
}

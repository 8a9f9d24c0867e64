package ad.show

import ads.wrapper.AdResultHolder
import androidx.lifecycle.MutableLiveData

/**
 * One requested ad under its key: loading state, the loaded result and the show listener.
 */
class AdBean(val adKey: String) {
    /**
     * Starts false, so observers see the ad as not loading before any request is made.
     */
    val isLoading = MutableLiveData<Boolean?>(false)
    var resultHolder: AdResultHolder? = null
    var shown = false
    var expired = false
    var listener: Listener? = null
    /**
     * Free-form values kept per ad; null values are allowed.
     */
    val extras = HashMap<String, Any?>()

    /**
     * Show events of one ad; onAdLoadFailed means the show failed.
     */
    interface Listener {
        fun onAdLoadFailed(adBean: AdBean) {}
        fun onRewardVerified(isVerified: Boolean) {}
        fun onAdShown(adBean: AdBean) {}
        fun onVideoPlayFinished() {}
        fun onAdClosed() {}
        fun onAdClicked(adBean: AdBean) {}
    }
}

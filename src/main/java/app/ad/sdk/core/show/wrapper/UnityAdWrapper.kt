/*
 * Wraps a Unity Ads result whose adObj is either a BannerView or a placement id string. The show
 * methods pass that id to UnityAds.show, and ShowListener forwards Unity's show callbacks to the
 * request's listener.
 */
package app.ad.sdk.core.show.wrapper

import ad.control.AdCtrlInfo
import ad.control.AdMaterial
import ad.mediation.core.AdEventListener
import ads.model.AdHolder
import ads.wrapper.AdResultHolder
import android.app.Activity
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.BannerView

/**
 * Unity Ads result: banners hold the BannerView, full-screen formats the placement id, which is
 * shown against an Activity; the show callbacks reach the listener under the mediation's names.
 */
class UnityAdWrapper(
    val resultBean: AdHolder,
    adCtrlInfo: AdCtrlInfo,
    adReturnInfo: AdMaterial,
    listener: AdEventListener
) : AdResultHolder(resultBean, adCtrlInfo, adReturnInfo, listener) {

    val bannerLayout: BannerView
        get() {
            // check throws IllegalStateException when adObj is not a BannerView, for example when
            // a full-screen result is asked for its banner.
            check(resultBean.adObj is BannerView)
            return resultBean.adObj as BannerView
        }

    fun showInterstitial(activity: Activity) {
        check(resultBean.adObj is String)
        UnityAds.show(activity, resultBean.adObj as String, ShowListener(false))
    }

    fun showRewarded(activity: Activity) {
        check(resultBean.adObj is String)
        UnityAds.show(activity, resultBean.adObj as String, ShowListener(true))
    }

    private inner class ShowListener(private val rewarded: Boolean) : IUnityAdsShowListener {
        override fun onUnityAdsShowFailure(placementId: String?, error: UnityAds.UnityAdsShowError?, message: String?) {
            // A failed show goes out through onAdLoaded, the name the listener uses for show
            // failure.
            listener.onAdLoaded(adCtrlInfo)
        }

        override fun onUnityAdsShowStart(placementId: String?) {
            listener.onAdClosed(adCtrlInfo, adReturnInfo)
        }

        override fun onUnityAdsShowClick(placementId: String?) {
            listener.onAdRewarded(adCtrlInfo, adReturnInfo)
        }

        /**
         * For COMPLETED, the order is onAdClicked (video finished), then onAdLoadResult(true) if
         * rewarded, then onAdFailed (closed). For any other state, only a rewarded show gets
         * onAdLoadResult(false) before the close.
         */
        override fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?) {
            val completed = state == UnityAds.UnityAdsShowCompletionState.COMPLETED
            if (completed) listener.onAdClicked(adCtrlInfo, adReturnInfo)
            if (rewarded) listener.onAdLoadResult(completed, adCtrlInfo)
            listener.onAdFailed(adCtrlInfo, adReturnInfo)
        }
    }
}

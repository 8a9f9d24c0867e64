/*
 * Casts the AdMob ad held in the result bean to its banner, interstitial, rewarded or app-open
 * type and shows the full-screen ones on a given Activity. Each method checks the type first, so a
 * wrong format fails with IllegalStateException before the cast.
 */
package ads.wrapper

import ad.control.AdCtrlInfo
import ad.control.AdMaterial
import ad.mediation.core.AdEventListener
import android.app.Activity
import app.ads.admob.AdmobResultBean
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd

class GoogleAdWrapper(
    val resultBean: AdmobResultBean,
    adCtrlInfo: AdCtrlInfo,
    adReturnInfo: AdMaterial,
    listener: AdEventListener
) : AdResultHolder(resultBean, adCtrlInfo, adReturnInfo, listener) {

    fun getAdView(): AdView {
        check(resultBean.adObj is AdView)
        return resultBean.adObj as AdView
    }

    fun showInterstitial(activity: Activity) {
        check(resultBean.adObj is InterstitialAd)
        (resultBean.adObj as InterstitialAd).show(activity)
    }

    fun showRewarded(activity: Activity) {
        check(resultBean.adObj is RewardedAd)
        val ad = resultBean.adObj as RewardedAd
        // The trailing lambda is the user-earned-reward callback passed to show, and it forwards
        // the reward to onUserEarnedReward; the RewardItem itself is never read.
        ad.show(activity) { onUserEarnedReward(it) }
    }

    private fun onUserEarnedReward(rewardItem: RewardItem) {
        listener.onAdLoadResult(true, adCtrlInfo)
    }

    fun showAppOpen(activity: Activity) {
        check(resultBean.adObj is AppOpenAd)
        (resultBean.adObj as AppOpenAd).show(activity)
    }
}

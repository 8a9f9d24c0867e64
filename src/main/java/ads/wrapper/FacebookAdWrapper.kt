/*
 * Casts the Audience Network ad held in the result bean to a banner, interstitial or rewarded
 * video type and shows the full-screen ones. Each method checks the type first, so a mismatched
 * format throws IllegalStateException instead of ClassCastException.
 */
package ads.wrapper

import ad.control.AdCtrlInfo
import ad.control.AdMaterial
import ad.mediation.core.AdEventListener
import ads.facebook.model.FacebookResultBean
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.RewardedVideoAd

class FacebookAdWrapper(
    val resultBean: FacebookResultBean,
    adCtrlInfo: AdCtrlInfo,
    adReturnInfo: AdMaterial,
    listener: AdEventListener
) : AdResultHolder(resultBean, adCtrlInfo, adReturnInfo, listener) {
    fun getAdView(): AdView {
        check(resultBean.adObj is AdView)
        return resultBean.adObj as AdView
    }

    fun showInterstitial() {
        check(resultBean.adObj is InterstitialAd)
        (resultBean.adObj as InterstitialAd).show()
    }

    fun showRewardedVideo() {
        check(resultBean.adObj is RewardedVideoAd)
        (resultBean.adObj as RewardedVideoAd).show()
    }
}

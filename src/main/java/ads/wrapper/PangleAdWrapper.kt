/*
 * Casts the Pangle ad held in the result bean to its banner, interstitial, rewarded or app-open
 * type. The banner accessor returns the ad's bannerView rather than the ad object, and the other
 * methods show the ad on the given Activity. Each method checks the type first, so a wrong format
 * throws IllegalStateException before the cast is attempted.
 */
package ads.wrapper

import ad.control.AdCtrlInfo
import ad.control.AdMaterial
import ad.mediation.core.AdEventListener
import app.adapter.model.PangleResultBean
import android.app.Activity
import android.view.View
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd

class PangleAdWrapper(
    val resultBean: PangleResultBean,
    adCtrlInfo: AdCtrlInfo,
    adReturnInfo: AdMaterial,
    listener: AdEventListener
) : AdResultHolder(resultBean, adCtrlInfo, adReturnInfo, listener) {

    fun getBannerView(): View {
        check(resultBean.adObj is PAGBannerAd)
        return (resultBean.adObj as PAGBannerAd).bannerView
    }

    fun showInterstitial(activity: Activity) {
        check(resultBean.adObj is PAGInterstitialAd)
        (resultBean.adObj as PAGInterstitialAd).show(activity)
    }

    fun showRewarded(activity: Activity) {
        check(resultBean.adObj is PAGRewardedAd)
        (resultBean.adObj as PAGRewardedAd).show(activity)
    }

    fun showAppOpen(activity: Activity) {
        check(resultBean.adObj is PAGAppOpenAd)
        (resultBean.adObj as PAGAppOpenAd).show(activity)
    }

}

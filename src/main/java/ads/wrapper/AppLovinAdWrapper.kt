/*
 * Gives typed access to an AppLovin MAX ad held in the result bean and shows it. Each accessor
 * first uses check to confirm that the held object is the expected MAX type, so a wrong format
 * throws IllegalStateException before the cast. The show methods then call showAd on the
 * full-screen ad.
 */
package ads.wrapper

import ad.control.AdCtrlInfo
import ad.control.AdMaterial
import ad.mediation.core.AdEventListener
import app.ads.mediation.core.platform.applovin.ApplovinResultBean
import android.view.View
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd

class AppLovinAdWrapper(
    val resultBean: ApplovinResultBean,
    adCtrlInfo: AdCtrlInfo,
    adReturnInfo: AdMaterial,
    listener: AdEventListener
) : AdResultHolder(resultBean, adCtrlInfo, adReturnInfo, listener) {

    fun getAdView(): MaxAdView {
        check(resultBean.adObj is MaxAdView)
        return resultBean.adObj as MaxAdView
    }

    /**
     * Returns the ad object as a plain View and adds a new attach-state listener on every call, so
     * calling it twice makes each attach or detach reach the listener twice.
     */
    fun getView(): View {
        check(resultBean.adObj is View)
        val view = resultBean.adObj as View
        // Reports attach/detach of the ad view to the listener
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                listener.onAdClosed(adCtrlInfo, adReturnInfo)
            }

            override fun onViewDetachedFromWindow(v: View) {
                listener.onAdFailed(adCtrlInfo, adReturnInfo)
            }

        })
        return view
    }

    fun showInterstitial() {
        check(resultBean.adObj is MaxInterstitialAd)
        (resultBean.adObj as MaxInterstitialAd).showAd()
    }

    fun showRewarded() {
        check(resultBean.adObj is MaxRewardedAd)
        (resultBean.adObj as MaxRewardedAd).showAd()
    }

    fun showAppOpen() {
        check(resultBean.adObj is MaxAppOpenAd)
        (resultBean.adObj as MaxAppOpenAd).showAd()
    }
}

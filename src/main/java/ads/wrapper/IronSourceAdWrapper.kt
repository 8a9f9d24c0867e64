/*
 * Exposes the ironSource ad held in the result bean either as a banner layout or as a demand-only
 * instance id, which the static IronSource show calls take.
 */
package ads.wrapper

import ad.control.AdCtrlInfo
import ad.control.AdMaterial
import ad.mediation.core.AdEventListener
import ads.ironsource.model.IronSourceAdHolder
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout

class IronSourceAdWrapper(
    val resultBean: IronSourceAdHolder,
    adCtrlInfo: AdCtrlInfo,
    adReturnInfo: AdMaterial,
    listener: AdEventListener
) : AdResultHolder(resultBean, adCtrlInfo, adReturnInfo, listener) {
    fun getBannerView(): IronSourceBannerLayout {
        check(resultBean.adObj is IronSourceBannerLayout)
        return resultBean.adObj as IronSourceBannerLayout
    }

    // For demand-only ads the held object is the instance id
    fun showInterstitial() {
        // check throws IllegalStateException when the held object is not a String, so a holder
        // that carries a banner fails here before any show call is made.
        check(resultBean.adObj is String)
        IronSource.showISDemandOnlyInterstitial(resultBean.adObj as String)
    }

    fun showRewardedVideo() {
        check(resultBean.adObj is String)
        IronSource.showISDemandOnlyRewardedVideo(resultBean.adObj as String)
    }
}

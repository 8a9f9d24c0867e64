/*
 * Declares the bannerSize property IronSourceBannerLoader reads from isBannerSize.
 */
package ads.ironsource.model

import com.ironsource.mediationsdk.ISBannerSize

class IsBannerSize {

    val bannerSize: ISBannerSize?
        get() = throw NullPointerException()
}

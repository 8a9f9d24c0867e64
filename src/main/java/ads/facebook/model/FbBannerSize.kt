/*
 * Declares the adSize property FacebookBannerLoader reads from fbBannerSize.
 */
package ads.facebook.model

import com.facebook.ads.AdSize

class FbBannerSize {

    val adSize: AdSize?
        get() = throw NullPointerException()

}

/*
 * Declares banner size, width, height and auto-refresh properties; each of the four getters throws
 * NullPointerException when read.
 */
package ads.mintegral.model

import com.mbridge.msdk.out.BannerSize

class MintegralBannerConfig {
    val bannerSize: BannerSize
        get() =
            throw NullPointerException()

    val adWidth: Int
        get() =
            throw NullPointerException()

    val adHeight: Int
        get() =
            throw NullPointerException()

    val autoRefresh: Boolean
        get() =
            throw NullPointerException()
}

/*
 * Declares getBannerSize, which throws NullPointerException instead of returning a
 * UnityBannerSize.
 */
package ads.model

import com.unity3d.services.banners.UnityBannerSize

class BannerSizeHolder {
    fun getBannerSize(): UnityBannerSize {
        throw NullPointerException()
    }
}

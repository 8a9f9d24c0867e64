/*
 * Declares the AdMob-specific settings that a request's admobAdConfig exposes: a banner AdSize,
 * NativeAdOptions and an Int ad-choices placement.
 */
package app.ads.admob

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.nativead.NativeAdOptions

class AdmobAdConfig {
    // Banner广告的尺寸
    val adSize: AdSize
        get() {
            throw NullPointerException()
        }

    val nativeAdOptions: NativeAdOptions
        get() {
            throw NullPointerException()
        }

    val adChoicesPlacement: Int
        get() {
            throw NullPointerException()
        }
}

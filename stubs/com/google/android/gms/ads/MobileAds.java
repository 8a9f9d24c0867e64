// Stand-in for Google Mobile Ads' entry point (com.google.android.gms.ads.MobileAds): no network.
// initialize marks the SDK initialised; AdMob stand-in loads fail until it has been called.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    static boolean initialized;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }
}

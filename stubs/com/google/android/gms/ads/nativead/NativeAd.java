// Stand-in for Google Mobile Ads' native ad (com.google.android.gms.ads.nativead.NativeAd). The
// project never renders AdMob native ads, so nothing here shows one.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.OnPaidEventListener;

public class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    private OnPaidEventListener onPaidEventListener;

    /**
     * The listener is never called in this stub; the SDK calls it when the ad earns money.
     */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }
}

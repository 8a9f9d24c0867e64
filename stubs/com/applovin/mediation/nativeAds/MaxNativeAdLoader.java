// Stand-in for AppLovin MAX's native ad loader (com.applovin.mediation.nativeAds.MaxNativeAdLoader):
// no network. loadAd answers once, later on the main looper: it fails when the ad unit id is empty
// or AppLovinSdk.initializeSdk was never called, else hands over a rendered MaxNativeAdView.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxNativeAdLoader {

    static final int ERROR_LOAD_FAILED = -1;

    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener nativeAdListener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            String reason = null;
            if (adUnitId == null || adUnitId.isEmpty()) reason = "ad unit id is empty";
            else if (!AppLovinSdk.getInstance(context).isInitialized()) reason = "AppLovin SDK not initialized";
            if (reason != null) {
                if (nativeAdListener != null) nativeAdListener.onNativeAdLoadFailed(adUnitId, new MaxError(ERROR_LOAD_FAILED, reason));
                return;
            }
            MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.NATIVE);
            if (nativeAdListener != null) nativeAdListener.onNativeAdLoaded(new MaxNativeAdView(context, ad, revenueListener), ad);
        });
    }
}

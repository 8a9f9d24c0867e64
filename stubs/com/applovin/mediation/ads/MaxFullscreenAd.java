// Shared part of the AppLovin MAX full-screen stand-ins (MaxInterstitialAd, MaxRewardedAd,
// MaxAppOpenAd); not a class of the real SDK. No network: a load answers once, later on the main
// looper, failing when the ad unit id is empty or AppLovinSdk.initializeSdk was never called.
// showAd fires displayed, revenue paid, (rewarded: user rewarded), hidden, in that order.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

abstract class MaxFullscreenAd {

    static final int ERROR_LOAD_FAILED = -1;
    static final int ERROR_NOT_READY = -24;

    private final String adUnitId;
    private final Context context;
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    MaxFullscreenAd(String adUnitId, Context context, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.context = context;
        this.format = format;
    }

    void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            String reason = loadFailure(adUnitId, context);
            if (reason != null) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError(ERROR_LOAD_FAILED, reason));
                return;
            }
            loadedAd = new MaxAd(adUnitId, format);
            if (listener != null) listener.onAdLoaded(loadedAd);
        });
    }

    public void showAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            MaxAd ad = loadedAd;
            if (ad == null) {
                if (listener != null) {
                    listener.onAdDisplayFailed(new MaxAd(adUnitId, format), new MaxError(ERROR_NOT_READY, "ad not ready"));
                }
                return;
            }
            loadedAd = null;
            if (listener != null) listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            onShownBeforeHidden(ad);
            if (listener != null) listener.onAdHidden(ad);
        });
    }

    /** Rewarded ads grant their reward here. */
    void onShownBeforeHidden(MaxAd ad) {
    }

    /** Why a load of this unit fails, or null when it loads. */
    static String loadFailure(String adUnitId, Context context) {
        if (adUnitId == null || adUnitId.isEmpty()) return "ad unit id is empty";
        if (!AppLovinSdk.getInstance(context).isInitialized()) return "AppLovin SDK not initialized";
        return null;
    }
}

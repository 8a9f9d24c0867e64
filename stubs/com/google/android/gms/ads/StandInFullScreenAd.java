// Shared part of the Google Mobile Ads stand-ins (not a class of the real SDK): posting to the main
// looper, the load verdict, and the show sequence of the full-screen formats (InterstitialAd,
// RewardedAd, AppOpenAd). A load fails when the ad unit id is empty or MobileAds.initialize was
// never called. Showing fires showed, impression, paid event, (rewarded: earned reward), dismissed;
// an ad shows once.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class StandInFullScreenAd {

    /** What every stand-in AdMob impression pays, in micros of USD (0.002 USD). */
    public static final long STAND_IN_VALUE_MICROS = 2000L;

    static final int ERROR_CODE_INTERNAL_ERROR = 0;
    static final int ERROR_CODE_INVALID_REQUEST = 1;
    static final int ERROR_CODE_AD_REUSED = 1;

    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    protected void showOnce(OnUserEarnedRewardListener rewardListener) {
        post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (shown) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(ERROR_CODE_AD_REUSED, "The ad has already been shown."));
                }
                return;
            }
            shown = true;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(standInValue());
            if (rewardListener != null) rewardListener.onUserEarnedReward(new com.google.android.gms.ads.rewarded.RewardItem());
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }

    static AdValue standInValue() {
        return new AdValue(AdValue.PRECISION_ESTIMATED, STAND_IN_VALUE_MICROS);
    }

    /** Why a load of this unit fails, or null when it loads. */
    public static LoadAdError loadFailure(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "ad unit id is empty");
        }
        // Loads fail until initialize in this stub; Google Mobile Ads still loads ads when
        // initialize was never called.
        if (!MobileAds.initialized) {
            return new LoadAdError(ERROR_CODE_INTERNAL_ERROR, "MobileAds not initialized");
        }
        return null;
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

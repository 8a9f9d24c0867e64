// Stand-in for AppLovin MAX's banner/MREC view (com.applovin.mediation.ads.MaxAdView): a real
// FrameLayout, no network. loadAd answers once, later on the main looper (failing when the ad unit
// id is empty or AppLovinSdk.initializeSdk was never called); the first attach to a window after a
// load is the show: it fires displayed, then revenue paid.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;
    private boolean displayed;

    public MaxAdView(String adUnitId, MaxAdFormat adFormat, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = adFormat;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            String reason = MaxFullscreenAd.loadFailure(adUnitId, getContext());
            if (reason != null) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError(MaxFullscreenAd.ERROR_LOAD_FAILED, reason));
                return;
            }
            loadedAd = new MaxAd(adUnitId, format);
            displayed = false;
            if (listener != null) listener.onAdLoaded(loadedAd);
            if (isAttachedToWindow()) onShown();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onShown();
    }

    private void onShown() {
        if (loadedAd == null || displayed) return;
        displayed = true;
        // This stub fires displayed for a banner; the real MaxAdView leaves that callback to
        // full-screen ads.
        if (listener != null) listener.onAdDisplayed(loadedAd);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(loadedAd);
    }
}

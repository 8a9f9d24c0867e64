// Stand-in for AppLovin MAX's rendered native ad view (com.applovin.mediation.nativeAds.MaxNativeAdView):
// a real FrameLayout made by MaxNativeAdLoader; its first attach to a window is the show and
// fires the loader's revenue listener.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxNativeAdView extends FrameLayout {

    private final MaxAd ad;
    private final MaxAdRevenueListener revenueListener;
    private boolean displayed;

    MaxNativeAdView(Context context, MaxAd ad, MaxAdRevenueListener revenueListener) {
        super(context);
        this.ad = ad;
        this.revenueListener = revenueListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (displayed) return;
        displayed = true;
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
    }
}

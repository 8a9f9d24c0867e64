// Stand-in for the IronSource SDK's banner view (com.ironsource.mediationsdk.IronSourceBannerLayout):
// a real FrameLayout that reports its impression when first attached to a window.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    private BannerListener bannerListener;
    private String placementName;
    private boolean impressionReported;

    /**
     * The size is ignored here; the real layout sizes its ad by it.
     */
    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
    }

    public BannerListener getBannerListener() {
        return bannerListener;
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }

    void markLoaded(String placementName) {
        this.placementName = placementName;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (placementName != null && !impressionReported) {
            impressionReported = true;
            IronSource.onBannerShown(placementName);
        }
    }
}

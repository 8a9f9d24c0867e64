// Stand-in for the Pangle SDK's banner ad (com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd): its banner view is a
// real FrameLayout that reports onAdShowed when first attached to a window.
package com.bytedance.sdk.openadsdk.api.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.PAGLoads;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public class PAGBannerAd {
    private final BannerView bannerView;
    private PAGBannerAdInteractionListener interactionListener;

    private PAGBannerAd(Context context, PAGBannerSize size) {
        bannerView = new BannerView(context);
        float density = context.getResources().getDisplayMetrics().density;
        bannerView.setMinimumWidth(Math.round(size.getWidth() * density));
        bannerView.setMinimumHeight(Math.round(size.getHeight() * density));
    }

    public static void loadAd(String slotId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        PAGLoads.answer(slotId, listener, () -> new PAGBannerAd(PAGSdk.getContext(), request.getAdSize()));
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        interactionListener = listener;
    }

    public View getBannerView() {
        return bannerView;
    }

    private class BannerView extends FrameLayout {
        private boolean shown;

        BannerView(Context context) {
            super(context);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // onAdShowed fires only if a listener is already set, otherwise on a later attach;
            // clicks and dismissals never fire, unlike a real banner.
            if (!shown && interactionListener != null) {
                shown = true;
                interactionListener.onAdShowed();
            }
        }
    }
}

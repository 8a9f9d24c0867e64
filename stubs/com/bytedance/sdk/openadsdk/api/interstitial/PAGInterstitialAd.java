// Stand-in for the Pangle SDK's interstitial ad (com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd):
// no network; show replays the SDK's callbacks.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGLoads;

public class PAGInterstitialAd {
    private PAGInterstitialAdInteractionListener interactionListener;

    private PAGInterstitialAd() {
    }

    public static void loadAd(String slotId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        PAGLoads.answer(slotId, listener, PAGInterstitialAd::new);
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        interactionListener = listener;
    }

    /**
     * Ignores the activity and displays nothing; shown and dismissed fire back to back, unlike a
     * real ad that the user closes.
     */
    public void show(Activity activity) {
        PAGLoads.show(() -> {
            if (interactionListener == null) return;
            interactionListener.onAdShowed();
            interactionListener.onAdDismissed();
        });
    }
}

// Stand-in for the Pangle SDK's app-open ad (com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd): no network; show
// replays the SDK's callbacks.
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGLoads;

public class PAGAppOpenAd {
    private PAGAppOpenAdInteractionListener interactionListener;

    private PAGAppOpenAd() {
    }

    public static void loadAd(String slotId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
        PAGLoads.answer(slotId, listener, PAGAppOpenAd::new);
    }

    public void setAdInteractionListener(PAGAppOpenAdInteractionListener listener) {
        interactionListener = listener;
    }

    /**
     * The activity is ignored here and dismissal follows the show at once, while the real ad stays
     * up until the user closes it.
     */
    public void show(Activity activity) {
        PAGLoads.show(() -> {
            if (interactionListener == null) return;
            interactionListener.onAdShowed();
            interactionListener.onAdDismissed();
        });
    }
}

// Shared part of the Facebook Audience Network stand-ins (not a class of the real SDK): no network;
// a load answers once, later on the main looper, failing through onError when the placement id is
// empty (the project never initialises the SDK, so there is no init to miss).
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class StandInLoad {

    private StandInLoad() {
    }

    /** Answers listener for ad later; onLoaded runs before onAdLoaded when the placement loads. */
    static void load(Ad ad, String placementId, AdListener listener, Runnable onLoaded) {
        post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null) listener.onError(ad, new AdError(AdError.NO_FILL_ERROR_CODE, "placement id is empty"));
                return;
            }
            onLoaded.run();
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

// Part of the Pangle SDK stand-in (no such class in the SDK): answers one load, later on the main looper, failing
// when the SDK's init has not succeeded or the slot id is empty.
package com.bytedance.sdk.openadsdk.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.function.Supplier;

public final class PAGLoads {
    private static final int ERROR_NOT_INIT = 4001;
    private static final int ERROR_EMPTY_SLOT = 4002;

    private PAGLoads() {
    }

    public static <Ad> void answer(String slotId, PAGLoadListener<Ad> listener, Supplier<Ad> ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!PAGSdk.isInitSuccess()) {
                listener.onError(ERROR_NOT_INIT, "PAGSdk is not initialized");
            } else if (TextUtils.isEmpty(slotId)) {
                listener.onError(ERROR_EMPTY_SLOT, "slot id is empty");
            } else {
                listener.onAdLoaded(ad.get());
            }
        });
    }

    /** Runs a show's callbacks later on the main looper, as the SDK does. */
    public static void show(Runnable callbacks) {
        new Handler(Looper.getMainLooper()).post(callbacks);
    }
}

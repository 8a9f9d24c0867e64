// Stand-in for the Pangle SDK's entry point (com.bytedance.sdk.openadsdk.api.init.PAGSdk): no network; init answers
// later on the main looper and fails when the app id is empty.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class PAGSdk {
    private static final int ERROR_INVALID_APP_ID = 4000;

    private static volatile boolean initSuccess;
    private static Context appContext;

    private PAGSdk() {
    }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            initSuccess = !TextUtils.isEmpty(config.getAppId());
            if (callback == null) return;
            if (initSuccess) {
                callback.success();
            } else {
                callback.fail(ERROR_INVALID_APP_ID, "app id is empty");
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /** The context given to init; banner views of this stand-in are made with it. */
    public static Context getContext() {
        return appContext;
    }
}

// Stand-in for the Mintegral SDK's splash handler (com.mbridge.msdk.out.MBSplashHandler): no network; preLoad
// answers later on the main looper, show puts a real View into the container and replays the SDK's callbacks.
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class MBSplashHandler {
    private static final int REQUEST_TYPE_PRELOAD = 1;
    private static final int DISMISS_TYPE_FINISHED = 2;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final MBridgeIds ids;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private boolean ready;

    public MBSplashHandler(String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        showListener = listener;
    }

    public void preLoad() {
        main.post(() -> {
            String error = MBridgeSDKFactory.getMBridgeSDK().loadError(ids);
            ready = error == null;
            if (loadListener == null) return;
            if (error != null) {
                loadListener.onLoadFailed(ids, error, REQUEST_TYPE_PRELOAD);
            } else {
                loadListener.onLoadSuccessed(ids, REQUEST_TYPE_PRELOAD);
            }
        });
    }

    public void show(final ViewGroup container) {
        main.post(() -> {
            if (!ready) {
                if (showListener != null) showListener.onShowFailed(ids, "no splash ready");
                return;
            }
            ready = false;
            // The added View is blank and is removed right after onShowSuccessed. Dismissal
            // follows in the same task, while the SDK keeps its splash on screen until the
            // countdown ends or the user skips.
            View adView = new View(container.getContext());
            container.addView(adView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (showListener != null) showListener.onShowSuccessed(ids);
            container.removeView(adView);
            if (showListener != null) showListener.onDismiss(ids, DISMISS_TYPE_FINISHED);
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        ready = false;
        loadListener = null;
        showListener = null;
    }
}

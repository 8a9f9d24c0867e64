// Stand-in for the Mintegral SDK's interstitial handler (com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler):
// no network; load answers later on the main looper, show replays the SDK's callbacks.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;

public class MBNewInterstitialHandler {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MBridgeIds ids;
    private NewInterstitialListener listener;
    private boolean ready;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            String error = MBridgeSDKFactory.getMBridgeSDK().loadError(ids);
            ready = error == null;
            if (listener == null) return;
            if (error != null) {
                listener.onResourceLoadFail(ids, error);
            } else {
                listener.onLoadCampaignSuccess(ids);
                listener.onResourceLoadSuccess(ids);
            }
        });
    }

    public void show() {
        main.post(() -> {
            if (listener == null) return;
            if (!ready) {
                listener.onShowFail(ids, "no ad ready");
                return;
            }
            // No ad is drawn: show, video-complete and close fire back to back in one posted task,
            // and close always reports the reward as earned.
            ready = false;
            listener.onAdShow(ids);
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, new RewardInfo(true));
        });
    }
}

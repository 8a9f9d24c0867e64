// Stand-in for the Mintegral SDK's native ad handler (com.mbridge.msdk.out.MBNativeHandler): no network; load
// answers later on the main looper with "ad_num" campaigns.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MBNativeHandler {
    private static final String KEY_PLACEMENT_ID = "placement_id";
    private static final String KEY_UNIT_ID = "unit_id";
    private static final String KEY_AD_NUM = "ad_num";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Object> properties;
    private NativeListener.NativeAdListener listener;

    public MBNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(KEY_PLACEMENT_ID, placementId);
        properties.put(KEY_UNIT_ID, unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final MBridgeIds ids = new MBridgeIds((String) properties.get(KEY_PLACEMENT_ID),
                (String) properties.get(KEY_UNIT_ID));
        main.post(() -> {
            if (listener == null) return;
            String error = MBridgeSDKFactory.getMBridgeSDK().loadError(ids);
            if (error != null) {
                listener.onAdLoadError(error);
                return;
            }
            Object adNum = properties.get(KEY_AD_NUM);
            // The Campaign objects are empty, while the SDK's carry each ad's content. The count
            // comes from "ad_num" when it is an Integer and is 1 otherwise.
            int count = adNum instanceof Integer ? (Integer) adNum : 1;
            List<Campaign> campaigns = new ArrayList<>();
            for (int i = 0; i < count; i++) campaigns.add(new Campaign());
            listener.onAdLoaded(campaigns, count);
        });
    }

    public void release() {
        listener = null;
    }
}

// Stand-in for the Mintegral (MBridge) SDK object that MBridgeSDKFactory hands out: init only records the ids;
// an init skipped or made with empty ids makes every later load fail.
package com.mbridge.msdk;

import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.out.MBridgeIds;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_APP_KEY = "appKey";

    private volatile boolean initialized;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_APP_ID, appId);
        map.put(KEY_APP_KEY, appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Context context) {
        initialized = !TextUtils.isEmpty(configuration.get(KEY_APP_ID))
                && !TextUtils.isEmpty(configuration.get(KEY_APP_KEY));
    }

    /**
     * Why a load with these ids fails in this stand-in (init skipped or made without ids, or an empty id), or
     * null when it loads.
     */
    public String loadError(MBridgeIds ids) {
        if (!initialized) return "MBridge SDK not initialized";
        if (TextUtils.isEmpty(ids.getPlacementId()) || TextUtils.isEmpty(ids.getUnitId())) {
            return "empty placementId or unitId";
        }
        return null;
    }
}

/*
 * Stand-in for cn.thinkingdata.android.ThinkingAnalyticsSDK (ThinkingData is not served here):
 * records and logs every event and user property with the calibrated time; sends nothing.
 */
package cn.thinkingdata.android;

import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalyticsSDK";
    private static volatile long timeOffset = 0L;
    private static ThinkingAnalyticsSDK instance;

    private final List<String> recorded = new ArrayList<>();
    private String distinctId = UUID.randomUUID().toString();

    private ThinkingAnalyticsSDK() {
    }

    /**
     * Ignores every config after the first and returns that one instance, unlike the real SDK,
     * which keeps an instance per app id.
     */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK();
            Log.i(TAG, "init appId=" + config.appId + " mode=" + config.mode);
        }
        return instance;
    }

    /** Later event times are taken from the server clock this gives. */
    public static void calibrateTime(long timestamp) {
        timeOffset = timestamp - System.currentTimeMillis();
        Log.i(TAG, "calibrateTime " + timestamp);
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void identify(String identity) {
        distinctId = identity;
        record("identify " + identity);
    }

    /**
     * Only records the request; no install, start or end events are tracked afterwards, unlike the
     * real SDK.
     */
    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        record("enableAutoTrack " + eventTypes);
    }

    public void track(String eventName, JSONObject properties) {
        record("track " + eventName + " " + properties);
    }

    public void track(TDFirstEvent event) {
        record("track first " + event.eventName + " " + event.properties);
    }

    public void user_set(JSONObject properties) {
        record("user_set " + properties);
    }

    public void user_setOnce(JSONObject properties) {
        record("user_setOnce " + properties);
    }

    /** What was recorded so far, one line each, oldest first. */
    public synchronized List<String> getRecorded() {
        return new ArrayList<>(recorded);
    }

    private synchronized void record(String line) {
        String stamped = (System.currentTimeMillis() + timeOffset) + " " + line;
        recorded.add(stamped);
        Log.i(TAG, stamped);
    }

    public enum AutoTrackEventType {
        APP_INSTALL,
        APP_START,
        APP_END
    }
}

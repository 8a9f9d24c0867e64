/*
 * Stand-in for cn.thinkingdata.android.TDFirstEvent (ThinkingData is not served here): an event
 * meant to be counted once per device.
 */
package cn.thinkingdata.android;

import org.json.JSONObject;

public class TDFirstEvent {
    final String eventName;
    final JSONObject properties;

    public TDFirstEvent(String eventName, JSONObject properties) {
        this.eventName = eventName;
        this.properties = properties;
    }
}

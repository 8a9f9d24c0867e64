/*
 * Stand-in for cn.thinkingdata.android.TDConfig (ThinkingData is not served here): the project's
 * app id, server url and mode; nothing is ever sent to the url.
 */
package cn.thinkingdata.android;

import android.content.Context;

public class TDConfig {
    final String appId;
    final String serverUrl;
    ModeEnum mode;

    private TDConfig(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(appId, serverUrl);
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    public enum ModeEnum {
        DEBUG, NORMAL
    }
}

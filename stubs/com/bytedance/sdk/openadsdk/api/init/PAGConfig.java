// Stand-in for the Pangle SDK's init options (com.bytedance.sdk.openadsdk.api.init.PAGConfig).
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    private final String appId;

    private PAGConfig(Builder builder) {
        appId = builder.appId;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Drops its argument, as debugLog does; the real builder keeps both.
         */
        public Builder appIcon(int appIconId) {
            return this;
        }

        public Builder debugLog(boolean debugLog) {
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(this);
        }
    }
}

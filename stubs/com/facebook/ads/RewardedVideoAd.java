// Stand-in for Facebook Audience Network's rewarded video (com.facebook.ads.RewardedVideoAd): no
// network (see StandInLoad). show() on a loaded ad fires impression, video completed (the reward),
// closed; an ad shows once, and show() before a load reports onError and returns false.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {

    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        listener = config.listener;
        StandInLoad.load(this, placementId, listener, () -> loaded = true);
    }

    /**
     * Nothing plays here: impression, completion and close are posted back to back, so a shown ad
     * always earns the reward, while in the real SDK the user watches the video first.
     */
    public boolean show() {
        boolean showing = loaded;
        loaded = false;
        StandInLoad.post(() -> {
            if (listener == null) return;
            if (!showing) {
                listener.onError(this, new AdError(AdError.SHOW_CALLED_BEFORE_LOAD_ERROR_CODE, "show called before the ad loaded"));
                return;
            }
            listener.onLoggingImpression(this);
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
        return showing;
    }

    public static final class RewardedVideoAdLoadConfigBuilder {
        private RewardedVideoAdListener listener;

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig(listener);
        }
    }

    public static final class RewardedVideoLoadAdConfig {
        private final RewardedVideoAdListener listener;

        private RewardedVideoLoadAdConfig(RewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }
}

// Stand-in for Facebook Audience Network's interstitial (com.facebook.ads.InterstitialAd): no
// network (see StandInLoad). show() on a loaded ad fires displayed, impression, dismissed; an ad
// shows once, and show() before a load reports onError and returns false.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        StandInLoad.load(this, placementId, listener, () -> loaded = true);
    }

    /**
     * Nothing is drawn here: displayed, impression and dismissed are posted back to back and no
     * click is reported, while the real SDK opens a full-screen ad that the user closes.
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
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            listener.onInterstitialDismissed(this);
        });
        return showing;
    }

    public static final class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }

    public static final class InterstitialLoadAdConfig {
        private final InterstitialAdListener listener;

        private InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}

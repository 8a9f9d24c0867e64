// Stand-in for Facebook Audience Network's banner view (com.facebook.ads.AdView): a real
// FrameLayout, no network (see StandInLoad); the first attach to a window after a load is the show
// and logs the impression.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private boolean impressed;

    /**
     * The size argument is ignored here, so the view takes whatever layout size it is given,
     * unlike the real banner.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /**
     * No click is ever reported by this stub, since nothing is drawn inside the view.
     */
    public void loadAd(AdViewLoadConfig config) {
        listener = config.listener;
        StandInLoad.load(this, placementId, listener, () -> {
            loaded = true;
            impressed = false;
        });
        StandInLoad.post(() -> {
            if (loaded && isAttachedToWindow()) onShown();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onShown();
    }

    private void onShown() {
        if (!loaded || impressed) return;
        impressed = true;
        if (listener != null) listener.onLoggingImpression(this);
    }

    public static final class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }

    public static final class AdViewLoadConfig {
        private final AdListener listener;

        private AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }
}

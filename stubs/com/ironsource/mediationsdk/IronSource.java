// Stand-in for the IronSource SDK's static entry point (com.ironsource.mediationsdk.IronSource),
// demand-only flavour: no network; loads answer later on the main looper, shows replay the SDK's callbacks.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class IronSource {
    /** Revenue of every impression, in micros of USD. */
    public static final long IMPRESSION_REVENUE_MICROS = 2000L;

    private static final int ERROR_NOT_INITIALIZED = 508;
    private static final int ERROR_EMPTY_ID = 506;
    private static final int ERROR_NOT_LOADED = 509;

    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

    private static final Set<AD_UNIT> initializedUnits = EnumSet.noneOf(AD_UNIT.class);
    private static final List<ImpressionDataListener> impressionListeners = new ArrayList<>();
    private static final Set<String> readyInterstitials = new HashSet<>();
    private static final Set<String> readyRewardedVideos = new HashSet<>();
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;

    private IronSource() {
    }

    /** Init fails (no unit becomes available) when the app key is empty. */
    public static void initISDemandOnly(Context context, String appKey, AD_UNIT... adUnits) {
        if (TextUtils.isEmpty(appKey)) return;
        for (AD_UNIT unit : adUnits) initializedUnits.add(unit);
    }

    /**
     * The body is empty here, while the SDK uses these calls to follow the activity's pause and
     * resume.
     */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(final IronSourceBannerLayout banner, final String placementName) {
        final IronSourceError error = loadError(AD_UNIT.BANNER, placementName);
        new Handler(Looper.getMainLooper()).post(() -> {
            BannerListener listener = banner.getBannerListener();
            if (listener == null) return;
            if (error != null) {
                listener.onBannerAdLoadFailed(error);
            } else {
                banner.markLoaded(placementName);
                listener.onBannerAdLoaded();
            }
        });
    }

    public static void loadISDemandOnlyInterstitial(Activity activity, final String instanceId) {
        final IronSourceError error = loadError(AD_UNIT.INTERSTITIAL, instanceId);
        final InterstitialListener listener = interstitialListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                if (listener != null) listener.onInterstitialAdLoadFailed(error);
                return;
            }
            readyInterstitials.add(instanceId);
            if (listener != null) listener.onInterstitialAdReady();
        });
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        final InterstitialListener listener = interstitialListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            // No ad is drawn: opened, show-succeeded, the impression and closed all fire back to
            // back in this one posted task, while in the SDK closed waits for the user to dismiss
            // the ad.
            if (!readyInterstitials.remove(instanceId)) {
                if (listener != null) listener.onInterstitialAdShowFailed(notLoaded(instanceId));
                return;
            }
            if (listener != null) {
                listener.onInterstitialAdOpened();
                listener.onInterstitialAdShowSucceeded();
            }
            reportImpression(instanceId, "interstitial");
            if (listener != null) listener.onInterstitialAdClosed();
        });
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, final String instanceId) {
        final IronSourceError error = loadError(AD_UNIT.REWARDED_VIDEO, instanceId);
        final RewardedVideoListener listener = rewardedVideoListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) readyRewardedVideos.add(instanceId);
            // This listener tells the load's outcome only through availability.
            if (listener != null) listener.onRewardedVideoAvailabilityChanged(error == null);
        });
    }

    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        final RewardedVideoListener listener = rewardedVideoListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            // Nothing plays in this stub: the reward comes right after ended. Its Placement
            // carries only the instance id, not the reward name and amount that the SDK's carries.
            if (!readyRewardedVideos.remove(instanceId)) {
                if (listener != null) listener.onRewardedVideoAdShowFailed(notLoaded(instanceId));
                return;
            }
            if (listener != null) {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoAdStarted();
            }
            reportImpression(instanceId, "rewarded_video");
            if (listener != null) {
                listener.onRewardedVideoAdEnded();
                listener.onRewardedVideoAdRewarded(new Placement(instanceId));
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    /** A banner's impression, reported once it is first attached to a window. */
    static void onBannerShown(String placementName) {
        reportImpression(placementName, "banner");
    }

    private static void reportImpression(String instanceName, String adUnit) {
        // Revenue is fixed at 2000 micros, which is 0.002 USD per impression, while the SDK
        // reports each impression's own revenue.
        ImpressionData data = new ImpressionData(instanceName, adUnit, "ironSource",
                IMPRESSION_REVENUE_MICROS / 1_000_000.0);
        for (ImpressionDataListener listener : new ArrayList<>(impressionListeners)) {
            listener.onImpressionSuccess(data);
        }
    }

    /**
     * Loads here never use the network: they succeed whenever the unit was initialized and the id
     * is non-empty, while the SDK can also fail when it has no ad to fill.
     */
    private static IronSourceError loadError(AD_UNIT unit, String id) {
        if (!initializedUnits.contains(unit)) {
            return new IronSourceError(ERROR_NOT_INITIALIZED, unit + " was not initialized");
        }
        if (TextUtils.isEmpty(id)) {
            return new IronSourceError(ERROR_EMPTY_ID, "empty instance id");
        }
        return null;
    }

    private static IronSourceError notLoaded(String id) {
        return new IronSourceError(ERROR_NOT_LOADED, "no ad loaded for " + id);
    }
}

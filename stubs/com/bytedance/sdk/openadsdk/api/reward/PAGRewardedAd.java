// Stand-in for the Pangle SDK's rewarded ad (com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd): no network;
// show replays the SDK's callbacks, granting the reward.
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGLoads;

public class PAGRewardedAd {
    private static final int REWARD_AMOUNT = 1;
    private static final String REWARD_NAME = "reward";

    private PAGRewardedAdInteractionListener interactionListener;

    private PAGRewardedAd() {
    }

    public static void loadAd(String slotId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        PAGLoads.answer(slotId, listener, PAGRewardedAd::new);
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        interactionListener = listener;
    }

    /**
     * The activity is ignored and the reward is always granted, fixed at 1 "reward"; the real SDK
     * can instead report onUserEarnedRewardFail.
     */
    public void show(Activity activity) {
        PAGLoads.show(() -> {
            if (interactionListener == null) return;
            interactionListener.onAdShowed();
            interactionListener.onUserEarnedReward(new PAGRewardItem(REWARD_AMOUNT, REWARD_NAME));
            interactionListener.onAdDismissed();
        });
    }
}

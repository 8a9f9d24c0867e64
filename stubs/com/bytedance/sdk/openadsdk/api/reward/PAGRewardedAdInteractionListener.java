// Stand-in for the Pangle SDK's rewarded interaction listener
// (com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener).
package com.bytedance.sdk.openadsdk.api.reward;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener;

public interface PAGRewardedAdInteractionListener extends PAGAdInteractionListener {
    void onUserEarnedReward(PAGRewardItem item);

    void onUserEarnedRewardFail(int errorCode, String errorMsg);
}

// Stand-in for the Pangle SDK's rewarded load listener (com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener).
package com.bytedance.sdk.openadsdk.api.reward;

import com.bytedance.sdk.openadsdk.api.PAGLoadListener;

public interface PAGRewardedAdLoadListener extends PAGLoadListener<PAGRewardedAd> {
}

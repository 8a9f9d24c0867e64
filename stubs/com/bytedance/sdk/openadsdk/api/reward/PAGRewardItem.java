// Stand-in for the Pangle SDK's reward item (com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem).
package com.bytedance.sdk.openadsdk.api.reward;

/**
 * Unlike the real class, this one has no getters for amount and name; only toString reads them.
 */
public class PAGRewardItem {
    private final int rewardAmount;
    private final String rewardName;

    public PAGRewardItem(int rewardAmount, String rewardName) {
        this.rewardAmount = rewardAmount;
        this.rewardName = rewardName;
    }

    @Override
    public String toString() {
        return rewardAmount + " " + rewardName;
    }
}

// Stand-in for the Pangle SDK's rewarded request (com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest).
package com.bytedance.sdk.openadsdk.api.reward;

public class PAGRewardedRequest {
}

// Stand-in for the Pangle SDK's app-open load listener (com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener).
package com.bytedance.sdk.openadsdk.api.open;

import com.bytedance.sdk.openadsdk.api.PAGLoadListener;

public interface PAGAppOpenAdLoadListener extends PAGLoadListener<PAGAppOpenAd> {
}

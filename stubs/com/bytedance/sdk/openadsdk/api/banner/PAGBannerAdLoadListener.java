// Stand-in for the Pangle SDK's banner load listener (com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener).
package com.bytedance.sdk.openadsdk.api.banner;

import com.bytedance.sdk.openadsdk.api.PAGLoadListener;

public interface PAGBannerAdLoadListener extends PAGLoadListener<PAGBannerAd> {
}

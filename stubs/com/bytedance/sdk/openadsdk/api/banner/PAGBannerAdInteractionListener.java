// Stand-in for the Pangle SDK's banner interaction listener
// (com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener).
package com.bytedance.sdk.openadsdk.api.banner;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener;

public interface PAGBannerAdInteractionListener extends PAGAdInteractionListener {
}

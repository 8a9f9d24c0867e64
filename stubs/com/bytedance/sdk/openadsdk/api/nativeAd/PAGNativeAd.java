// Stand-in for the Pangle SDK's native ad (com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd): no network.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import com.bytedance.sdk.openadsdk.api.PAGLoads;

public class PAGNativeAd {
    private PAGNativeAd() {
    }

    public static void loadAd(String slotId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
        PAGLoads.answer(slotId, listener, PAGNativeAd::new);
    }
}

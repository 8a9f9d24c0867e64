// Stand-in for the Pangle SDK's interstitial load listener
// (com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener).
package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.PAGLoadListener;

public interface PAGInterstitialAdLoadListener extends PAGLoadListener<PAGInterstitialAd> {
}

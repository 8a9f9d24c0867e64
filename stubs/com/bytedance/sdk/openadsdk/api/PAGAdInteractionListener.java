// Stand-in for the Pangle SDK's interaction listener (com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener),
// the base of every format's interaction listener.
package com.bytedance.sdk.openadsdk.api;

public interface PAGAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}

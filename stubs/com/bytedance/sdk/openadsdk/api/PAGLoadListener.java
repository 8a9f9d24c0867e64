// Stand-in for the Pangle SDK's load listener (com.bytedance.sdk.openadsdk.api.PAGLoadListener), the base of every
// format's load listener.
package com.bytedance.sdk.openadsdk.api;

public interface PAGLoadListener<Ad> {
    void onAdLoaded(Ad ad);

    void onError(int code, String message);
}

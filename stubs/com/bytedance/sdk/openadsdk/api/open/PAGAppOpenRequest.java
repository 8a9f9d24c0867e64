// Stand-in for the Pangle SDK's app-open request (com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest).
package com.bytedance.sdk.openadsdk.api.open;

public class PAGAppOpenRequest {
}

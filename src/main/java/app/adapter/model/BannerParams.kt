/*
 * Holds a Pangle banner size and an optional integer banner code.
 */
package app.adapter.model

class BannerParams {
    val bannerSize: com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize get() = TODO()
    val bannerCode: Int? get() = TODO()
}

/*
 * Ad networks, each with the integer code matched against "ad_source".
 */
package ad.control

/**
 * 广告源, ad source
 */
enum class AdSource(val code: Int) {
    ADMOB(1), APPLOVIN(2), MINTEGRAL(3), PANGLE(4),
    FACEBOOK(-1), UNITY(-2), IRON_SOURCE(-3)
}

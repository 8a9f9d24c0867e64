/*
 * Ad formats, each with the integer code matched against "ad_type".
 */
package ad.control

/**
 * 广告类型
 */
enum class AdType(val code: Int) {
    INTERSTITIAL(1), REWARD(2), NATIVE_MANUAL(3), BANNER(4), SPLASH(5), MREC(6), NATIVE_TEMPLATE(7)
}

/*
 * Identifies an ad request by ad key, with or without an index.
 */
package ad.show

/**
 * 唯一请求广告的key
 */
sealed class AdRequestKey(adKey: String, index: Int?) {
    class NoIndexKey(adKey: String): AdRequestKey(adKey, null)
    class IndexedKey(adKey: String, index: Int): AdRequestKey(adKey, index)
}

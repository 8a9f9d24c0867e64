package ad.control

import org.json.JSONObject

/**
 * 广告配置
 */
class AdCtrlInfo(val adKey: String): Comparable<AdCtrlInfo> {
    /**
     * Missing or unrecognised "ad_source" and "ad_type" codes leave adSource and adType null
     * (ad_source -1 is Facebook, not a missing code), and "online" counts as on only when it is
     * exactly 1.
     */
    constructor(adKey: String, jsonObj: JSONObject) : this(adKey) {
        online = jsonObj.optInt("online") == 1
        index = jsonObj.optInt("index")

        var source = jsonObj.optInt("ad_source")
        if (jsonObj.has("ad_source")) {
            // The scan runs over every value, so if two codes matched, the last one would win.
            for (adSrc in AdSource.values()) {
                if (adSrc.code == source) adSource = adSrc
            }
        }

        var type = jsonObj.optInt("ad_type", -1)
        if (type != -1) {
            for (adT in AdType.values()) {
                if (adT.code == type) adType = adT
            }
        }

        adId = jsonObj.optString("ad_id")
        unitId = jsonObj.optString("unit_id")
    }

    var adSource: AdSource? = null
    var adType: AdType? = null
    var timestamp: Long = 0L

    private var online = false
    val isOnline: Boolean
        get() = online

    private var index = 0

    var adId: String? = null
        private set
    var unitId: String? = null
        private set

    override fun toString(): String {
        return "广告源：$adSource，广告类型：$adType，adId：$adId，unitId： $unitId"
    }

    /**
     * Configs are ordered by their "index" field, ascending; equal indexes compare as equal.
     */
    override fun compareTo(other: AdCtrlInfo): Int {
        return index.compareTo(other.index)
    }
}

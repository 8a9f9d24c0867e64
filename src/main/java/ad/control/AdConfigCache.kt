/*
 * Holds, for each ad key, the list of AdCtrlInfo entries parsed from a map of JSON configs. reload
 * clears everything, parses afresh and then sets configLoaded to true, even when the map is null;
 * getAdCtrlInfos reads the result by key.
 */
package ad.control

import androidx.lifecycle.MutableLiveData
import app.mainthread.setValueSafely
import org.json.JSONObject

object AdConfigCache {
    private val adConfigs: HashMap<String, List<AdCtrlInfo>> = hashMapOf()
    val configLoaded = MutableLiveData(false)

    private fun parseAdConfigs(configs: HashMap<String, JSONObject>?) {
        configs?.let {
            for (adKey in it.keys) {
                var adCfg = it.getValue(adKey)
                // 只处理开启的广告配置，关闭的不处理
                if (adCfg.optInt("online") == 1) {
                    adCfg.optJSONArray("ad_configs")?.let { jsonArray ->
                        val list = mutableListOf<AdCtrlInfo>()

                        var idx = 0
                        val size = jsonArray.length()
                        // An empty ad_configs array still stores an empty list. An offline key or
                        // a missing array leaves the key absent, so getAdCtrlInfos returns null
                        // for it.
                        if (size > 0) {
                            do {
                                val itemJson = jsonArray.getJSONObject(idx)
                                list.add(AdCtrlInfo(adKey, itemJson))
                                ++idx
                            } while (idx < size)
                        }
                        // Entries are ordered ascending by their index field, so indexes 3, 1, 2
                        // become 1, 2, 3.
                        list.sort()
                        adConfigs[adKey] = list
                    }
                }
            }
        }
    }

    /**
     * 重置广告配置
     */
    fun reload(configs: HashMap<String, JSONObject>?) {
        adConfigs.clear()
        parseAdConfigs(configs)
        configLoaded.setValueSafely(true)
    }

    /**
     * 获取广告配置
     */
    fun getAdCtrlInfos(key: String): List<AdCtrlInfo>? {
        return adConfigs[key]
    }
}

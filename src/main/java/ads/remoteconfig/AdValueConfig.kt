/*
 * Holds five daily LTV thresholds parsed from the "taichi_event" Remote Config JSON and resets all
 * of them to 0.0 when that value is empty.
 */
package ads.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject

class AdValueConfig : RemoteConfigListener {

    var top10LtvDaily = 0.0

    var top20LtvDaily = 0.0

    var top30LtvDaily = 0.0

    var top40LtvDaily = 0.0

    var top50LtvDaily = 0.0

    override fun onRemoteConfig(remoteConfig: FirebaseRemoteConfig) {
        val content = remoteConfig.getString("taichi_event")
        if (content.isNotEmpty()) {
            // Malformed JSON throws JSONException out of onRemoteConfig before any field changes;
            // optDouble without a fallback yields NaN for a missing key.
            val jsonObject = JSONObject(content)
            top10LtvDaily = jsonObject.optDouble("top10_ltv_daily")
            top20LtvDaily = jsonObject.optDouble("top20_ltv_daily")
            top30LtvDaily = jsonObject.optDouble("top30_ltv_daily")
            top40LtvDaily = jsonObject.optDouble("top40_ltv_daily")
            top50LtvDaily = jsonObject.optDouble("top50_ltv_daily")
        } else {
            top10LtvDaily = 0.0
            top20LtvDaily = 0.0
            top30LtvDaily = 0.0
            top40LtvDaily = 0.0
            top50LtvDaily = 0.0
        }
    }

    override fun toString(): String {
        return "AdValueConfigBean(top10LtvDaily=$top10LtvDaily, top20LtvDaily=$top20LtvDaily, top30LtvDaily=$top30LtvDaily, top40LtvDaily=$top40LtvDaily, top50LtvDaily=$top50LtvDaily)"
    }
}

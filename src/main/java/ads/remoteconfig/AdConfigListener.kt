package ads.remoteconfig

import app.tracking.ThinkingTracker
import h.g.d.b0.m_2
import org.json.JSONObject

/**
 * 广告配置
 *
 * @constructor Create empty Ad config listener
 */
class AdConfigListener : RemoteConfigListener {
    var enabled: Boolean = true

    /**
     * Records which ad_config arrived as a user property: the JSON text, "false" when it fails to
     * parse, "null" when the key is empty.
     */
    override fun onRemoteConfig(remoteConfig: m_2) {
        var content = remoteConfig.g("ad_config")

        if (content.isNotEmpty()) {
            try {
                // Parsing only validates the content; the tracked value is the re-serialized
                // object, not the raw string.
                val jsonObject = JSONObject(content)
                val properties = JSONObject()
                properties.put("ad_config_identifier", jsonObject.toString())
                ThinkingTracker.instance.setUserProperties(properties)
            } catch (e: Exception) {
                val properties = JSONObject()
                properties.put("ad_config_identifier", "false")
                ThinkingTracker.instance.setUserProperties(properties)
            }
        } else {
            val properties = JSONObject()
            properties.put("ad_config_identifier", "null")
            ThinkingTracker.instance.setUserProperties(properties)
        }
    }
}

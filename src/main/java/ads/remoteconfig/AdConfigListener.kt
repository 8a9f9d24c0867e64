/*
 * Reports the state of the "ad_config" Remote Config value as the analytics user property
 * ad_config_identifier, without keeping any parsed settings.
 */
package ads.remoteconfig

import app.tracking.ThinkingTracker
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject

/**
 * 广告配置
 *
 * @constructor Create empty Ad config listener
 */
class AdConfigListener : RemoteConfigListener {
    var enabled: Boolean = true

    override fun onRemoteConfig(remoteConfig: FirebaseRemoteConfig) {
        var content = remoteConfig.getString("ad_config")

        // There are three outcomes: valid JSON is reported as its re-serialized text, content that
        // cannot be parsed as the string "false", and an empty value as the string "null".
        if (content.isNotEmpty()) {
            try {
                val jsonObject = JSONObject(content)
                val properties = JSONObject()
                properties.put("ad_config_identifier", jsonObject.toString())
                ThinkingTracker.setUserProperties(properties)
            } catch (e: Exception) {
                val properties = JSONObject()
                properties.put("ad_config_identifier", "false")
                ThinkingTracker.setUserProperties(properties)
            }
        } else {
            val properties = JSONObject()
            properties.put("ad_config_identifier", "null")
            ThinkingTracker.setUserProperties(properties)
        }
    }
}

/*
 * Parses the "game_config" Remote Config JSON into feature switches and ad caps that AdManager
 * reads. It reports the config to analytics as game_config_identifier and notifies UnityBridge. It
 * also captures the "taichi_event" string and logs what was fetched.
 */
package ads.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import lib.log.android.core.printer.Logger
import app.tracking.ThinkingTracker
import org.json.JSONObject
import unity.bridge.UnityBridge

class FuncConfig : RemoteConfigListener {
    var gameConfigLoaded = false

    // 埋点
    @JvmField
    var taichiEvent = ""

    var modeSwitch = false

    var rewardValue = "1"


    var levelupInterstitial = true

    var melonInterstitial = true

    var cashoutQuitInterstitial = true

    /**
     * A value of -1 means no daily cap in AdManager's reward limit checks; the same holds for
     * gamShowNumber.
     */
    var admobShowNumber = -1

    var gamShowNumber = -1

    var admobSplashDailyNumber = 1

    var admobSplashDay = 3

    /**
     * 亚马逊平台基数
     */
    var amazonReward = 0.01


    override fun onRemoteConfig(remoteConfig: FirebaseRemoteConfig) {
        // 程序功能配置信息
        val content = remoteConfig.getString("game_config")
        if (content.isNotEmpty()) {
            try {
                // This flag is set before parsing, so it stays true even when the JSON fails to
                // parse and the fields keep their previous values.
                gameConfigLoaded = true
                val jsonObject = JSONObject(content)
                // Missing keys fall back to the opt defaults; mode_switch defaults to true here,
                // while the field itself starts as false.
                modeSwitch = jsonObject.optBoolean("mode_switch", true)
                rewardValue = jsonObject.optString("reward_value", "1")
                levelupInterstitial = jsonObject.optBoolean("levelup_interstitial", true)
                melonInterstitial = jsonObject.optBoolean("melon_interstitial", true)
                cashoutQuitInterstitial =
                    jsonObject.optBoolean("cashoutquit_interstitial", true)
                admobShowNumber = jsonObject.optInt("admob_show_number", -1)
                gamShowNumber = jsonObject.optInt("gam_show_number", -1)
                admobSplashDailyNumber = jsonObject.optInt("admob_splash_dailynumber", 1)
                admobSplashDay = jsonObject.optInt("admob_splash_day", 3)
                amazonReward = jsonObject.optDouble("amazon_reward", 0.01)

                val properties = JSONObject()
                properties.put("game_config_identifier", jsonObject.toString())
                ThinkingTracker.setUserProperties(properties)
            } catch (e: Exception) {
                val properties = JSONObject()
                properties.put("game_config_identifier", "false")
                ThinkingTracker.setUserProperties(properties)
            }

            // Called for any non-empty content, whether parsing succeeded or not.
            UnityBridge.sendAbConfig()
        } else {
            val properties = JSONObject()
            properties.put("game_config_identifier", "null")
            ThinkingTracker.setUserProperties(properties)
        }

        // Read on every call, whether or not game_config was present.
        taichiEvent = remoteConfig.getString("taichi_event")
        val adContent = remoteConfig.getString("addata")
        Logger.log(
            "FuncConfigBean", "获取成功--是否为线上数据：--taichiEvent:$taichiEvent--mode:$modeSwitch--adData:${adContent}--funData:${content}"
        )
    }
}

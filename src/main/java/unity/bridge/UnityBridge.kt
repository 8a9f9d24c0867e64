/*
 * Sends app state to the Unity scene as JSON strings through UnityPlayer.UnitySendMessage, always
 * to the "MainCanvas" object with a per-message method name. Payloads come from the FuncConfig
 * component, install info, device details and ChannelTracker's attribution fields; the ad and
 * loading methods send an empty string or "true"/"false" text instead. Each call logs under the
 * "UnityApi" tag first.
 */
package unity.bridge

import ads.remoteconfig.FuncConfig
import app.bootstrap.AppHolder
import app.font.DeviceUtils
import lib.game.app.install.InstallInfo
import app.tracking.ChannelTracker
import app.tracking.ThinkingTracker
import com.unity3d.player.UnityPlayer
import lib.log.android.core.printer.Logger
import config.registry.ConfigRegistry
import android.os.Build
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

object UnityBridge {

    fun sendAbConfig() {
        Logger.log("UnityApi", "getAbConfig()方法被调用")
        // Component 1 is the FuncConfig built by ComponentFactory; the cast throws
        // ClassCastException if that mapping changes.
        val funcConfig = ConfigRegistry.getComponent(1) as FuncConfig
        val data = JSONObject()
        data.put("configUpdated", funcConfig.gameConfigLoaded)
        data.put("mode_switch", funcConfig.modeSwitch)
        data.put("reward_value", funcConfig.rewardValue)
        data.put("levelup_interstitial", funcConfig.levelupInterstitial)
        data.put("melon_interstitial", funcConfig.melonInterstitial)
        data.put("cashoutquit_interstitial", funcConfig.cashoutQuitInterstitial)
        data.put("amazon_reward", funcConfig.amazonReward)
        // The mode switch is also stored as a ThinkingTracker user property, so analytics sees the
        // same mode Unity receives.
        ThinkingTracker.setUserProperties(
            JSONObject().apply {
                put("mode", funcConfig.modeSwitch)
            }
        )
        UnityPlayer.UnitySendMessage("MainCanvas", "GetAbConfig", data.toString())
    }

    fun sendDeviceInfo() {
        Logger.log("UnityApi", "getDeviceInfo()方法被调用")
        val jsonObject = JSONObject()
        jsonObject.put("version_number", InstallInfo.getVersionNumber())
        jsonObject.put("type", 1)
        jsonObject.put("phone_model", Build.MODEL)
        jsonObject.put("net_type", DeviceUtils.getNetType(AppHolder.appContext))
        jsonObject.put("device_id", DeviceUtils.getDeviceId(AppHolder.appContext))
        jsonObject.put("system_version", Build.VERSION.RELEASE)
        jsonObject.put("package_name", AppHolder.appContext.packageName)
        jsonObject.put("sim_country", DeviceUtils.getSimCountry(AppHolder.appContext))
        jsonObject.put(
            "language",
            DeviceUtils.getLanguage(AppHolder.appContext)
        )
        // Buy-channel users are reported as 1, everyone else as 0.
        jsonObject.put("user_type", if (ChannelTracker.isBuyUser) 1 else 0)
        jsonObject.put("chanel_number", 200)
        // JSONObject.put replaces an existing key, so this entry overwrites the language put above
        // with a fresh lookup.
        jsonObject.put("language", DeviceUtils.getLanguage(AppHolder.appContext))
        jsonObject.put("install_day", InstallInfo.getInstallDay())
        jsonObject.put("zone", DeviceUtils.getZone())
        // Both branches send the campaign name as is; an empty name is sent as "".
        if (ChannelTracker.campaignName.isEmpty()) {
            jsonObject.put("campaign_name", "")
        } else {
            jsonObject.put("campaign_name", ChannelTracker.campaignName)
        }
        UnityPlayer.UnitySendMessage("MainCanvas", "GetDeviceInfo", jsonObject.toString())
        Logger.log("UnityApi", "getDeviceInfo()方法被调用 :$jsonObject")
    }

    fun sendUserSource() {
        Logger.log("UnityApi", "getUserSource()方法被调用")
        val jsonObject = JSONObject()
        // If any put throws JSONException, the later fields are skipped and the partial object is
        // still sent below.
        try {
            jsonObject.put("buyChannel", ChannelTracker.mediaSource)
            jsonObject.put("channelFrom", ChannelTracker.adName)
            // Lowercased without locale rules, so "ORGANIC" is sent as "organic" in any locale.
            jsonObject.put("firstUserType", ChannelTracker.sourceType.lowercase(Locale.ROOT))
            jsonObject.put("userType", ChannelTracker.sourceId)
            jsonObject.put("campaign", ChannelTracker.campaignName)
            jsonObject.put("campaignId", ChannelTracker.adSetName)
            jsonObject.put("isSuccessCheck", ChannelTracker.isIdentified)
            jsonObject.put("afSiteId", ChannelTracker.sourceDetail)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        UnityPlayer.UnitySendMessage("MainCanvas", "GetUserSource", jsonObject.toString())
    }

    fun sendAdLoadFail() {
        Logger.log("UnityApi", "onAdLoadFail()方法被调用")
        // Only the method name carries meaning; the message is empty.
        UnityPlayer.UnitySendMessage("MainCanvas", "onAdLoadFail", "")
    }

    fun sendAdShowFinish(isReward: Boolean) {
        Logger.log("UnityApi", "onAdShowFinish()方法被调用 isReward:$isReward ")
        // isReward becomes the text "true" or "false", the only payload Unity gets for this event.
        UnityPlayer.UnitySendMessage("MainCanvas", "onAdShowFinish", isReward.toString())
    }

    fun sendAdShowSuccess() {
        Logger.log("UnityApi", "onAdShowSuccess()方法被调用")
        // The Unity-side method name is onShowSuccess; the payload is empty.
        UnityPlayer.UnitySendMessage("MainCanvas", "onShowSuccess", "")
    }

    fun sendLoadingClose() {
        Logger.log("UnityApi", "onLoadingClose()方法被调用")
        UnityPlayer.UnitySendMessage("MainCanvas", "onLoadingClose", "")
    }

    fun sendSetTestServer(isTest: Boolean) {
        Logger.log("UnityApi", "onSetTestServer()方法被调用 isTest:$isTest")
        // Like sendAdShowFinish, the flag travels as "true" or "false" text.
        UnityPlayer.UnitySendMessage("MainCanvas", "onSetTestServer", isTest.toString())
    }
}

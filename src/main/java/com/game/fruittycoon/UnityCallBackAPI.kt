/*
 * Takes string calls from Unity through static JVM methods and turns them into ad requests through
 * AdManager, analytics events for ThinkingTracker, AppsFlyer and Firebase, a privacy web page, or
 * quitting. The ad methods read a numeric location id from the string and resolve an ad title from
 * it. They then run on the UI thread of the activity that MainActivity stores weakly. Results go
 * back through UnityBridge from AdShowListener and AdBeanListener, whose per-call subclasses add
 * interstitial counting and reloading after close.
 */
package com.game.fruittycoon

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.appsflyer.AppsFlyerLib
import com.game.fruittycoon.web.WebViewActivity
import com.google.firebase.analytics.FirebaseAnalytics
import fruittycoon.android.R
import lib.log.android.core.printer.Logger
import app.BuildConfig
import app.bootstrap.AppHolder
import app.font.ElapsedTimeClock
import app.prefs.AppPrefs
import app.tracking.ThinkingTracker
import ads.manager.AdCallback
import ads.manager.AdManager
import ad.show.AdBean
import config.registry.ConfigRegistry
import unity.bridge.UnityBridge
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.HashMap

object UnityCallBackAPI {
    /**
     * Set to true by onLoadRemoteConfig and never reset here; the private setter keeps writes
     * inside this object.
     */
    var isLoadedRemoteConfig: Boolean = false
        private set

    const val TAG = "UnityCallBackAPI"

    //当前Unity的Activity
    var unityAct = WeakReference<AppCompatActivity>(null)


    @JvmStatic
    fun initAllSdk(str: String?) {
        // The test-server flag comes from a boolean resource and goes to Unity before the listener
        // is added; each call adds one more listener.
        val isTestServer = AppHolder.appContext.resources.getBoolean(R.bool.is_test)
        Logger.d(TAG, "initAllSdk 被调用 测试服$isTestServer str:$str")
        UnityBridge.sendSetTestServer(isTestServer)
        ConfigRegistry.addListener(object : ConfigRegistry.ConfigListener {
            override fun onConfigReady() {
                // 配置加载完毕
                UnityBridge.sendAbConfig()
            }
        })
    }

    @JvmStatic
    fun loadInterstitialAd(str: String) {
        Logger.d(TAG, "loadInterstitialAd()方法被调用 str:$str")
        // When interstitials are limited, Unity gets a load failure at once and no title lookup
        // happens.
        if (AdManager.isInterstitialLimited) {
            UnityBridge.sendAdLoadFail()
            return
        }

        // "3" gives location 3, while an empty or non-numeric string falls back to 0; an empty
        // title for the id ends in a load failure.
        val locationId = str.toIntOrNull() ?: 0
        val adTitle: String = AdManager.getAdTitle(locationId)
        if (adTitle.isEmpty()) {
            UnityBridge.sendAdLoadFail()
            return
        }
        val activity = unityAct.get()
        activity?.runOnUiThread {
            AdManager.showAdImmediately(activity, adTitle, locationId)
        }
    }

    /**
     * 展示隐私政策网页
     */
    @JvmStatic
    fun loadPrivacyPolicy(str: String) {
        Logger.i(TAG, "loadPrivacyPolicy()方法被调用 str:$str")
        val packageContext: Context = AppHolder.appContext
        val pIntent = Intent(packageContext, WebViewActivity::class.java)
        pIntent.putExtra(
            "key_url",
            packageContext.getString(R.string.privacy_policy_url)
        )
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK; the page
        // URL comes from a string resource under key_url.
        pIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        packageContext.startActivity(pIntent)
    }

    @JvmStatic
    fun loadRewardAd(str: String) {
        Logger.d(TAG, "loadRewardAd()方法被调用 str:$str ")
        // Ids are parsed as on the interstitial path, but no limit check comes before the reward
        // ad.
        val locationId = str.toIntOrNull() ?: 0
        val title = AdManager.getAdTitle(locationId)
        if (title.isEmpty()) {
            UnityBridge.sendAdLoadFail()
            return
        }
        val activity = unityAct.get()
        activity?.runOnUiThread {
            AdManager.showAd(
                activity, title, locationId
            )
        }
    }

    @JvmStatic
    fun onLoadRemoteConfig(str: String?) {
        Logger.i(TAG, "onLoadRemoteConfig()被调用 $str")
        // Only the flag changes; the argument is just logged.
        isLoadedRemoteConfig = true
    }

    @JvmStatic
    fun quitUnityApplication(str: String?) {
        Logger.i(TAG, "quitUnityApplication()方法被调用 str:$str")
        // Finishes the activity only if it is still referenced.
        unityAct.get()?.finish()
    }

    @JvmStatic
    fun setRefreshTime(str: String?) {
        Logger.i(TAG, "setRefreshTime()方法被调用 str:$str")
    }


    @JvmStatic
    fun showAdDebug(str: String) {
        val appContext = AppHolder.appContext
        val isTestServe = appContext.resources.getBoolean(R.bool.is_test)
        Logger.i(
            TAG,
            "showAdDebug()方法被调用 str:$str 是非测试服：" + isTestServe + "  BuildConfig.DEBUGGER ： " + BuildConfig.DEBUGGER
        )
        if (!isTestServe && BuildConfig.DEBUGGER) {
        }
    }

    @JvmStatic
    fun showInterstitialAd(str: String) {
        Logger.d(TAG, "showInterstitialAd()方法被调用 str:$str ")
        if (AdManager.isInterstitialLimited) {
            UnityBridge.sendAdLoadFail()
            return
        }

        val locationId = str.toIntOrNull() ?: 0
        val adTitle: String = AdManager.getAdTitle(locationId)
        if (adTitle.isEmpty()) {
            UnityBridge.sendAdLoadFail()
            return
        }
        val act = unityAct.get()
        act?.runOnUiThread {
            // Both listener subclasses call super first, so Unity still gets shown and finish
            // messages before the added counting and reload run.
            AdManager.requestAd(
                act,
                act, adTitle,
                object : AdShowListener() {}, object : AdBeanListener(str) {
                    override fun onAdShown(adBean: AdBean) {
                        super.onAdShown(adBean)

                        // 记录当天插屏展示次数
                        val now = System.currentTimeMillis()
                        val lastShowTime = AppPrefs.instance.getPref("key_interstitial_last_show_time", 0L)
                        val showCount =
                            AppPrefs.instance.getPref("key_interstitial_show_count", 0)
                        // Daily count: a stored count of 3 from a show earlier today becomes 4,
                        // while a last show on another day restarts it at 1; time and count are
                        // written together and applied.
                        val newCount = if (ElapsedTimeClock.isSameDay(now, lastShowTime)) {
                            showCount + 1
                        } else {
                            1
                        }
                        AppPrefs.instance.putPref("key_interstitial_last_show_time", now)
                        AppPrefs.instance.putPref("key_interstitial_show_count", newCount)
                        AppPrefs.instance.apply()
                    }

                    override fun onAdClosed() {
                        super.onAdClosed()
                        //广告关闭后重新加载该广告
                        if (!AdManager.isInterstitialLimited) {
                            // The limit is checked again at close time, so once it applies the ad
                            // is not reloaded, though super has already sent the finish message.
                            AdManager.showAdImmediately(act, adTitle, locationId)
                        }
                    }
                }, locationId
            )
        }
    }

    @JvmStatic
    fun showRewardAd(str: String) {
        Logger.d(TAG, "showRewardAd()方法被调用 str $str ")
        val locationId = str.toIntOrNull() ?: 0
        val title = AdManager.getAdTitle(locationId)
        if (title.isEmpty()) {
            UnityBridge.sendAdLoadFail()
            return
        }
        val act = unityAct.get()
        act?.runOnUiThread {
            // On close, super reports the verified flag, then the title for the same location is
            // looked up again and reloaded through showAd.
            AdManager.showRewardAd(
                act,
                act, title, object : AdShowListener() {}, object : AdBeanListener(str) {
                    override fun onAdClosed() {
                        super.onAdClosed()
                        //广告关闭后重新加载该广告
                        AdManager.showAd(act, AdManager.getAdTitle(locationId), locationId)
                    }
                },
                locationId
            )
        }
    }

    @JvmStatic
    fun track(str: String) {
        Logger.i(TAG, "track()方法被调用 str:$str")
        // Expects an object with "key" and a "content" string that holds JSON:
        // {"key":"lv_up","content":"{\"lv\":3}"} tracks lv_up with {lv:3}; a missing key or bad
        // JSON throws JSONException.
        val param = JSONObject(str)
        val eventName = param.getString("key")
        val content = param.getString("content")
        val json_content = JSONObject(content)
        ThinkingTracker.track(eventName, json_content)
    }

    @JvmStatic
    fun trackAppsFlyer(eventName: String, jsonStr: String?) {
        // A null or empty string logs the event with a null map; otherwise each top-level key is
        // copied with its parsed value as it is.
        var eventValues: MutableMap<String, Any>? = null
        if (jsonStr != null && !jsonStr.isEmpty()) {
            eventValues = HashMap<String, Any>()
            val json = JSONObject(jsonStr)
            val i = json.keys()
            while (i.hasNext()) {
                val key = i.next()
                val value = json[key]
                eventValues[key] = value
            }
        }
        AppsFlyerLib.getInstance()
            .logEvent(AppHolder.appContext, eventName, eventValues)
    }

    @JvmStatic
    fun trackFirebase(eventName: String, jsonStr: String?) {
        var bundle: Bundle? = null
        if (jsonStr != null && !jsonStr.isEmpty()) {
            bundle = Bundle()
            val json = JSONObject(jsonStr)
            val i = json.keys()
            while (i.hasNext()) {
                val key = i.next()
                val value = json[key]
                // Values map by runtime type, so {"lv":3,"vip":true} puts an Int and a Boolean; a
                // nested object, an array or JSON null throws IllegalArgumentException and nothing
                // is logged.
                if (value is String) {
                    bundle.putString(key, value)
                } else if (value is Boolean) {
                    bundle.putBoolean(key, value)
                } else if (value is Float) {
                    bundle.putFloat(key, value)
                } else if (value is Double) {
                    bundle.putDouble(key, value)
                } else if (value is Int) {
                    bundle.putInt(key, value)
                } else if (value is Long) {
                    bundle.putLong(key, value)
                } else {
                    throw IllegalArgumentException()
                }
            }
        }
        FirebaseAnalytics.getInstance(AppHolder.appContext)
            .logEvent(eventName, bundle)
    }


    @JvmStatic
    fun updateUserData(str: String?) {
        // Only logs the call; the argument is unused.
        Logger.i(TAG, "updateUserData()方法被调用")
    }

    @JvmStatic
    fun userSet(str: String) {
        // The string must be a JSON object, whose fields become user properties; invalid JSON
        // throws.
        val json = JSONObject(str)
        ThinkingTracker.setUserProperties(json)
    }

    /**
     * Base show callback: canShow always allows the show, success does nothing, and any failure
     * code reaches Unity as a load failure.
     */
    open class AdShowListener : AdCallback {
        override fun onAdShowSuccess() {
        }

        override fun canShow(): Boolean {
            return true
        }

        override fun onAdShowFailed(errorCode: Int) {
            UnityBridge.sendAdLoadFail()
        }
    }

    /**
     * A new instance is made per ad request, so rewardVerified starts false for each ad; clicks
     * and video completion are only logged.
     */
    open class AdBeanListener(private val adStr: String) : AdBean.Listener {
        override fun onAdShown(adBean: AdBean) {
            UnityBridge.sendAdShowSuccess()
        }

        override fun onAdClosed() {
            // The finish message carries the stored flag, so it is true only when
            // onRewardVerified(true) arrived before the close.
            UnityBridge.sendAdShowFinish(rewardVerified)
        }

        override fun onAdClicked(adBean: AdBean) {
            Logger.d(TAG, "onAdClicked str:$adStr")
        }

        override fun onVideoPlayFinished() {
            Logger.d(TAG, "onVideoPlayFinished  isVerified $rewardVerified")

        }

        override fun onAdLoadFailed(adBean: AdBean) {
            UnityBridge.sendAdLoadFail()
        }

        /**
         * Written only by onRewardVerified; read at close and in the video-finish log.
         */
        var rewardVerified: Boolean = false

        override fun onRewardVerified(isVerified: Boolean) {
            Logger.d(TAG, "onRewardVerify  isVerified $isVerified")
            rewardVerified = isVerified
        }
    }
}

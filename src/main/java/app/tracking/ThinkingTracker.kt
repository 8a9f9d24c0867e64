/*
 * Wraps the ThinkingAnalytics SDK so the rest of the app can send events and user properties
 * whether or not the SDK was started. init() proceeds only when a stored pref enables it and both
 * the app id and server URL resources are non-empty. It then builds the SDK, turns on install,
 * start and end auto-tracking, and sends a one-time new_device event. It also recalibrates SDK
 * time each time network time sync reports success. Until init succeeds, taSdk is null and track,
 * setUserProperties and setUserPropertiesOnce do nothing.
 */
package app.tracking

import android.content.Context
import android.os.Build
import androidx.lifecycle.Observer
import app.BuildConfig
import app.font.ElapsedTimeClock
import app.font.ScreenSize
import app.font.DeviceUtils
import lib.log.android.core.printer.Logger
import app.prefs.AppPrefs
import app.statistics.BaseSeq103OperationStatistic
import app.timesync.NetworkTimeSync
import cn.thinkingdata.android.TDConfig
import cn.thinkingdata.android.TDFirstEvent
import cn.thinkingdata.android.ThinkingAnalyticsSDK
import cn.thinkingdata.android.ThinkingAnalyticsSDK.AutoTrackEventType
import fruittycoon.android.R
import org.json.JSONObject
import java.util.ArrayList
import java.util.Locale

object ThinkingTracker {
    private var taSdk: ThinkingAnalyticsSDK? = null

    /**
     * Holds the first isEnabled result for checkEnabled. That result is reused, so a later change
     * to the pref or resources is not seen unless this is set back to null.
     */
    var cachedEnabled: Boolean? = null

    val distinctId: String?
        get() {
            return taSdk?.getDistinctId()
        }

    private var initialized = false

    fun isEnabled(context: Context): Boolean {
        // The default is false, so the SDK stays off until something stores true under this key.
        if (!AppPrefs.instance.getPref("key_need_init_ta_sdk", false)) {
            return false
        }
        val appId = context.getResources().getString(R.string.ta_app_id)
        val serverUrl = context.getResources().getString(R.string.ta_url)
        return appId.isNotEmpty() && serverUrl.isNotEmpty()
    }

    val isInitialized: Boolean get() = initialized

    fun init(context: Context) {
        if (!checkEnabled(context)) {
            Logger.info("TASdkProxy", "appId或serverUrl为空，不初始化数数SDK")
            return
        }
        Logger.info("TASdkProxy", "初始化数数SDK")
        // Each true value from network time sync recalibrates the SDK clock with the server time.
        NetworkTimeSync.synced.observeForever(onTimeCalibrate)
        val appId = context.getResources().getString(R.string.ta_app_id)
        val serverUrl = context.getResources().getString(R.string.ta_url)
        val config = TDConfig.getInstance(
            context, appId,
            serverUrl
        )
        // Debug mode is used only when BuildConfig.DEBUGGER is set.
        config.setMode(if (BuildConfig.DEBUGGER) TDConfig.ModeEnum.DEBUG else TDConfig.ModeEnum.NORMAL)
        taSdk = ThinkingAnalyticsSDK.sharedInstance(config)

        val eventTypes = ArrayList<AutoTrackEventType>()
        eventTypes.add(AutoTrackEventType.APP_INSTALL)
        eventTypes.add(AutoTrackEventType.APP_START)
        eventTypes.add(AutoTrackEventType.APP_END)
        taSdk!!.enableAutoTrack(eventTypes)

        // The default is true, so this block runs once per install. The flag is cleared and
        // applied before the identify and track calls.
        if (AppPrefs.instance.getPref("key_is_first_track_event", true)) {
            AppPrefs.instance
                .putPref("key_is_first_track_event", false)
                .apply()
            // The device id becomes the distinct id and is also sent below as the #device_id
            // property.
            taSdk!!.identify(DeviceUtils.getDeviceId(context))
            val propertyJson = JSONObject()
            propertyJson.put("#device_id", DeviceUtils.getDeviceId(context))
            propertyJson.put(
                "phone_brand",
                Build.MANUFACTURER.lowercase(Locale.ROOT)
            )
            propertyJson.put(
                "screen_resolution",
                ScreenSize.getScreenWidth().toString() + "x" + ScreenSize.getScreenHeight()
            )
            val firstEvent: TDFirstEvent = TDFirstEvent("new_device", propertyJson)
            taSdk!!.track(firstEvent)
        }
        initialized = true

        // This is reached only on the enabled path, after initialized has been set.
        BaseSeq103OperationStatistic.fire()
    }

    private val onTimeCalibrate: Observer<Boolean> = Observer { aBoolean ->
        if (aBoolean!!) {
            val time = ElapsedTimeClock.currentServerTime()
            ThinkingAnalyticsSDK.calibrateTime(time)
        }
    }

    fun checkEnabled(context: Context): Boolean {
        if (cachedEnabled == null) {
            cachedEnabled = isEnabled(context)
        }
        return cachedEnabled!!
    }

    fun createEvent(eventName: String): EventBuilder {
        return EventBuilder(eventName)
    }

    fun track(eventName: String, properties: JSONObject?) {
        if (taSdk != null) {
            taSdk!!.track(eventName, properties)
        }
    }

    fun setUserProperties(properties: JSONObject?) {
        if (taSdk != null) {
            taSdk!!.user_set(properties)
        }
    }

    fun setUserPropertiesOnce(properties: JSONObject?) {
        if (taSdk != null) {
            taSdk!!.user_setOnce(properties)
        }
    }

    /**
     * Creates the property object on the first put. Without any put, track sends null properties,
     * and a repeated key keeps its last value. If the SDK is not started, track sends nothing.
     */
    class EventBuilder(private val eventName: String) {
        private var properties: JSONObject? = null

        fun put(key: String, value: Any): EventBuilder {
            if (properties == null) {
                properties = JSONObject()
            }
            properties!!.put(key, value)
            return this
        }

        fun track() {
            ThinkingTracker.track(eventName, properties)
        }
    }
}

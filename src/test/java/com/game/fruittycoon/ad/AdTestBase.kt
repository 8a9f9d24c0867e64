package com.game.fruittycoon.ad

import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import ads.manager.AdLoadRequest
import app.ad.sdk.SdkManager
import app.font.ElapsedTimeClock
import app.prefs.AppPrefs
import app.tracking.RemoteConfig
import com.game.fruittycoon.MainActivity
import com.game.fruittycoon.R
import com.game.fruittycoon.splash.SplashAdLayer
import com.google.firebase.analytics.FirebaseAnalytics
import com.poc.ad.sdk.extend.AdController
import com.unity3d.player.UnityPlayer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/**
 * Starts the app as the manifest joins it (Application, then MainActivity with its splash layer),
 * accepts the privacy agreement on a first run and lets attribution trigger the remote-config
 * fetch. Robolectric keeps the app's singletons (AdController, AppPrefs, configs) for the whole
 * JVM, so each test starts from no ready ad and ends with an idle looper and a destroyed activity.
 */
abstract class AdTestBase {
    protected lateinit var controller: ActivityController<MainActivity>
    protected val act: MainActivity get() = controller.get()
    /**
     * Sizes of the Unity and Firebase records at the last mark; the readers below drop that many
     * entries.
     */
    private var unityMark = 0
    private var firebaseMark = 0

    /** Ad impressions paid while the app started (the cold-start splash). */
    protected var startRevenueEvents = 0

    @Before
    fun startApp() {
        // a test is a fresh process: no hot start is armed by the activities of earlier tests
        for (flag in listOf("sCanLoadHotBootAd", "sIsAutoLoadHotBootAdEnable")) {
            // The fields are static, hence the null receiver. If either is renamed in
            // SplashAdLayer, getDeclaredField throws and every test fails here.
            SplashAdLayer::class.java.getDeclaredField(flag).apply { isAccessible = true }.setBoolean(null, false)
        }
        // Marks before the activity exists, so the revenue count below covers everything logged
        // during startup.
        mark()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The check box is null or hidden once the agreement is accepted, and then nothing is
        // clicked.
        act.findViewById<AppCompatCheckBox?>(R.id.check_btn)?.takeIf { it.isShown }?.let {
            it.isChecked = true
            act.findViewById<View>(R.id.tv_btn_confirm)!!.performClick()
        }
        // Skipped once the config is fetched; until then the organic attribution is what starts
        // the fetch.
        if (!RemoteConfig.getInstance().isFetched) {
            sdk.track.source.core.AdLogger.instance.manager.onConversionDataSuccess(mutableMapOf("af_status" to "Organic"))
        }
        // Twenty seconds of looper time let the posted loads and the fetch answer before the ready
        // ads are taken.
        idle(20)
        // Only these keys are emptied; an ad ready under any other key stays ready into the test.
        for (key in listOf("ad_reward", "ad_reward_no_google", "ad_interstitial", "ad_splash", "ad_splash_no_admob")) {
            AdController.getInstance().takeReadyBean(key)
        }
        SdkManager.setDebug(true) // the -1000x codes show only in the debug log of AdController
        startRevenueEvents = firebaseEvents().count { it == "ad_impression_revenue" }
        // From here the readers see only what the test itself causes.
        mark()
    }

    @After
    fun stopApp() {
        // Runs callbacks the test left posted while the activity is still alive.
        idle(20)
        SdkManager.setDebug(false)
        controller.pause().stop().destroy()
    }

    protected fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    protected fun mark() {
        unityMark = UnityPlayer.getSentMessages().size
        firebaseMark = firebase().size
    }

    private fun firebase() = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).recorded

    /** Ad messages Unity heard since the last mark, e.g. "onAdShowFinish(true)". */
    protected fun unityHeard(): List<String> = UnityPlayer.getSentMessages().drop(unityMark)
        .map { it.substringAfter("MainCanvas.") }.filter { it.startsWith("onAd") || it.startsWith("onShow") }

    /** Names of the Firebase events logged since the last mark. */
    protected fun firebaseEvents(): List<String> =
        firebase().drop(firebaseMark).filter { it.startsWith("logEvent ") }.map { it.split(' ')[1] }

    /** The value of the last Firebase [event] since the last mark. */
    protected fun firebaseValue(event: String): Double = firebase().drop(firebaseMark)
        .last { it.startsWith("logEvent $event ") }.let { Regex("value=([-0-9.E]+)").find(it)!!.groupValues[1].toDouble() }

    protected fun count(key: String): Int = AppPrefs.instance.getPref(key, 0)
    /**
     * A missing key reads as -1.0 here, but as 0 in count, so an unset amount differs from a
     * stored zero.
     */
    protected fun amount(key: String): Double = AppPrefs.instance.getPref(key, -1.0)
    protected fun setPrefs(vararg kv: Pair<String, Any>) {
        kv.forEach { (k, v) -> AppPrefs.instance.putPref(k, v) }
        AppPrefs.instance.apply()
    }

    /** Status codes AdController saw for [key], in order. */
    protected fun errorCodes(key: String): List<Int> = ShadowLog.getLogsForTag("AdController")
        .mapNotNull { Regex("onAdFail adKey = $key ,statusCode = (-?\\d+)").find(it.msg)?.groupValues?.get(1)?.toInt() }

    /** Requests [key] through AdController as AdManager does, answering the loader's verdict. */
    protected fun request(key: String): Boolean? {
        // Stays null when the loader has not answered within two seconds of looper time.
        var result: Boolean? = null
        AdController.getInstance().createLoaderForOwner(act).requestAd(AdLoadRequest(act, key, 1002)) { _, ok -> result = ok }
        idle(2)
        return result
    }

    protected fun source(index: Int, source: Int, adId: String, type: Int = 2): JSONObject = JSONObject()
        .put("online", 1).put("index", index).put("ad_source", source).put("ad_type", type).put("ad_id", adId).put("unit_id", "unit")

    protected fun config(vararg sources: JSONObject): JSONObject =
        JSONObject().put("online", 1).put("ad_configs", JSONArray().apply { sources.forEach { put(it) } })

    /** A minute before today's midnight. */
    protected val yesterday: Long get() = ElapsedTimeClock.startOfDay(System.currentTimeMillis()) - 60_000L
}

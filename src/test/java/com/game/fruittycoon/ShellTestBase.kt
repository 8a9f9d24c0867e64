package com.game.fruittycoon

import android.app.Application
import android.os.Looper
import app.prefs.AppPrefs
import app.tracking.ThinkingTracker
import cn.thinkingdata.android.TDConfig
import cn.thinkingdata.android.ThinkingAnalyticsSDK
import com.game.fruittycoon.splash.SplashAdLayer
import com.unity3d.player.UnityPlayer
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Shared set-up of the app-shell tests. The app's singletons (prefs store, EventBus, SDK flags)
 * outlive a test's Application, so each test destroys the activities it launched and reads the
 * Unity and analytics records from where they stood at its start. The subclasses share one
 * @Config, so they run in one Robolectric sandbox of their own.
 */
abstract class ShellTestBase {
    /**
     * A getter rather than a field, because each test gets a fresh Application.
     */
    protected val app: Application get() = RuntimeEnvironment.getApplication()
    private val controllers = ArrayList<ActivityController<*>>()
    private var unityMark = 0
    private var taMark = 0

    @Before
    fun setUpShell() {
        // Runs and tests switch the analytics SDK on (the app reads this pref and never writes it).
        if (!ThinkingTracker.isInitialized) {
            AppPrefs.instance.putPref("key_need_init_ta_sdk", true).apply()
            ThinkingTracker.cachedEnabled = null
            ThinkingTracker.init(app)
        }
        // each test is a new process: no hot start is armed before its cold start
        setStatic(SplashAdLayer::class.java, "sCanLoadHotBootAd", false)
        setStatic(SplashAdLayer::class.java, "sIsAutoLoadHotBootAdEnable", false)
        // Marks are taken after the tracker's init so its own records are not counted.
        unityMark = UnityPlayer.getSentMessages().size
        taMark = ta().recorded.size
    }

    @After
    fun tearDownShell() {
        // runCatching lets one controller the test already finished or destroyed fail without
        // skipping the rest.
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        // One second lets destroy callbacks and posted animations finish before the next test
        // starts.
        idle(Duration.ofSeconds(1))
    }

    protected fun launch(): ActivityController<MainActivity> = track(Robolectric.buildActivity(MainActivity::class.java).setup())

    /**
     * Returns the same controller so calls can chain.
     */
    protected fun <T : ActivityController<*>> track(controller: T): T = controller.also { controllers.add(it) }

    protected fun idle(d: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(d)

    /** Messages sent to Unity since the test began. */
    protected fun unity(): List<String> = UnityPlayer.getSentMessages().drop(unityMark)

    /** Analytics lines recorded since the test began, without their time stamps. */
    protected fun events(): List<String> = ta().recorded.drop(taMark).map { it.substringAfter(' ') }

    /** The properties of each [name] event tracked since the test began. */
    protected fun tracked(name: String): List<JSONObject> =
        events().filter { it.startsWith("track $name {") }.map { JSONObject(it.removePrefix("track $name ")) }

    private fun ta() = ThinkingAnalyticsSDK.sharedInstance(TDConfig.getInstance(app, "", ""))

    /**
     * The field is static, so the receiver is null. A renamed field throws NoSuchFieldException.
     */
    protected fun setStatic(owner: Class<*>, field: String, value: Boolean) =
        owner.getDeclaredField(field).apply { isAccessible = true }.setBoolean(null, value)

    protected fun setAgreed(agreed: Boolean) = AppPrefs.instance.putPref("key_user_agreed", agreed).apply()
}

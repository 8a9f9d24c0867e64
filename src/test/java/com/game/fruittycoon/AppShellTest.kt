/*
 * Drives the app shell under Robolectric through ShellTestBase's helpers. It covers the launch
 * activity with its Unity view and splash layer, the messages sent to Unity's MainCanvas,
 * UnityCallBackAPI's page, analytics and Firebase calls, the dialog container's priority queue,
 * and PendingJobs deferred until window focus. Each test either launches the activity or calls
 * UnityCallBackAPI directly. It then reads the recorded Unity messages, analytics lines or view
 * state.
 */
package com.game.fruittycoon

import android.app.Activity
import android.os.Build
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import app.lifecycle.PendingJobs
import app.tracking.RemoteConfig
import com.game.fruittycoon.application.FruitTycoonApplication
import com.game.fruittycoon.dialog.BaseDialog
import com.game.fruittycoon.dialog.DialogContainer
import com.game.fruittycoon.splash.SplashAdLayer
import com.game.fruittycoon.web.WebViewActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.unity3d.player.UnityPlayer
import config.registry.ConfigRegistry
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.TimeZone

/**
 * The launch and app start, Unity calls, dialog layer and pending jobs. Same
 * @Config as SplashTest, so both share one sandbox.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.game.fruittycoon.splash"])
class AppShellTest : ShellTestBase() {

    @Test
    fun launchFromManifest_showsUnityViewAndSplash_sendsStartMessagesAndTracksGameEnter() {
        val activity = launch().get()
        // The manifest's application class is FruitTycoonApplication.
        assertTrue(app is FruitTycoonApplication)
        assertTrue(activity.requireViewById<FrameLayout>(R.id.fr_unity).getChildAt(0) is UnityPlayer)
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.splash_ad_layer).visibility)
        // Loading closes first; GetDeviceInfo follows as the second message, with JSON between the
        // parentheses.
        assertEquals("UnitySendMessage MainCanvas.onLoadingClose()", unity()[0])
        val info = JSONObject(unity()[1].removePrefix("UnitySendMessage MainCanvas.GetDeviceInfo(").removeSuffix(")"))
        assertEquals("1.0", info.getString("version_number"))
        assertEquals(Build.MODEL, info.getString("phone_model"))
        assertEquals(app.packageName, info.getString("package_name"))
        assertEquals(TimeZone.getDefault().id, info.getString("zone"))
        // install_day is 0 on the day of install.
        assertEquals(0, info.getInt("install_day"))
        assertTrue(info.has("device_id") && info.has("language"))
        // MainApp, the main process's delegate, counts started activities for the hot start
        assertTrue(activity.hashCode() in SplashAdLayer.sActivityHashSet)
        // A launch from the icon tracks exactly one game_enter.
        assertEquals("icon", tracked("game_enter").single().getString("entrance"))
    }

    @Test
    fun initAllSdk_sendsTestServerFlag_andAbConfigOnlyOnceConfigIsReady() {
        UnityCallBackAPI.initAllSdk("")
        // Before config is ready, initAllSdk sends only the test-server flag.
        assertEquals(listOf("UnitySendMessage MainCanvas.onSetTestServer(false)"), unity())
        // remote config arrives (RemoteConfig hands it to its listeners)
        ConfigRegistry.onConfigInfo(RemoteConfig.getInstance().getConfig())
        // GetAbConfig arrives as the second message once ConfigRegistry receives the config.
        val ab = JSONObject(unity()[1].removePrefix("UnitySendMessage MainCanvas.GetAbConfig(").removeSuffix(")"))
        assertTrue(ab.has("configUpdated") && ab.has("mode_switch") && ab.has("reward_value"))
    }

    @Test
    fun unityPageCalls_privacyPolicyOpensWebPageThatBackCloses_andQuitFinishes() {
        val activity = launch().get()
        UnityCallBackAPI.loadPrivacyPolicy("")
        // Takes the intent the privacy call started.
        val intent = shadowOf(app).nextStartedActivity
        val url = app.getString(fruittycoon.android.R.string.privacy_policy_url)
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        assertEquals(url, intent.getStringExtra(WebViewActivity.KEY_URL))
        // Built from that intent, so the page gets the URL through its extra.
        val page = track(Robolectric.buildActivity(WebViewActivity::class.java, intent).setup()).get()
        assertEquals(url, shadowOf(page.requireViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        page.requireViewById<View>(R.id.iv_back).performClick()
        assertTrue(page.isFinishing)

        UnityCallBackAPI.quitUnityApplication("")
        // Quitting finishes the launch activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun unityTrackCalls_reachAnalytics() {
        // The event name goes under key, and its properties as JSON text under content.
        UnityCallBackAPI.track("""{"key":"level_up","content":"{\"level\":3}"}""")
        UnityCallBackAPI.userSet("""{"coins":120}""")
        UnityCallBackAPI.trackAppsFlyer("af_level", """{"level":3}""")
        // Both AppsFlyer calls must not throw, with properties or with null.
        UnityCallBackAPI.trackAppsFlyer("af_open", null)
        assertEquals(3, tracked("level_up").single().getInt("level"))
        // user_set lines carry the JSON as it was sent.
        assertTrue(events().contains("user_set {\"coins\":120}"))
    }

    @Test
    fun trackFirebase_takesStringBoolAndNumbers_andThrowsOnOtherValues() {
        val firebase = FirebaseAnalytics.getInstance(app)
        val mark = firebase.recorded.size
        // 5000000000 is beyond Int range, so it must come through as a long.
        UnityCallBackAPI.trackFirebase("level_end", """{"s":"a","b":true,"i":3,"l":5000000000,"d":1.5}""")
        // Empty params log the event with no parameters.
        UnityCallBackAPI.trackFirebase("app_open", "")
        assertThrows(IllegalArgumentException::class.java) { UnityCallBackAPI.trackFirebase("bad", """{"o":{"x":1}}""") }
        assertThrows(IllegalArgumentException::class.java) { UnityCallBackAPI.trackFirebase("bad", """{"n":null}""") }
        val logged = firebase.recorded.drop(mark)
        // The two failing calls log nothing, so only two lines follow the mark.
        assertEquals(2, logged.size)
        listOf(" s=a", " b=true", " i=3", " l=5000000000", " d=1.5").forEach { assertTrue(it, it in logged[0]) }
        assertEquals("logEvent app_open", logged[1])
    }

    @Test
    fun dialogs_showInContainer_dismissAnimated_andQueuedOnesFollowByPriority() {
        val activity = launch().get()
        val container = activity.requireViewById<DialogContainer>(R.id.dialog_container)
        val shown = ArrayList<String>()
        val dismissed = ArrayList<String>()
        // Two dialogs at priority 1 and one at 3; only the first shows at once and the others
        // queue.
        val dialogs = listOf(TestDialog(activity, "first", 1), TestDialog(activity, "low", 1), TestDialog(activity, "high", 3))
        for (d in dialogs) {
            d.onShown { shown.add(it.getTag()) }.onDismiss { dialog, _ -> dismissed.add(dialog.getTag()) }
            d.show()
        }
        assertEquals(listOf("first"), shown)
        assertEquals(View.VISIBLE, container.visibility)
        // The dialog's root view is placed inside the activity's DialogContainer.
        assertSame(container, dialogs[0].rootView.parent)

        // Dismissing first lets high jump ahead of the earlier-queued low; dismissing high then
        // shows low. The dismiss is animated, so 500 ms of looper time passes before the view is
        // detached.
        for ((i, next) in listOf(0 to "high", 2 to "low")) {
            dialogs[i].dismiss()
            idle(Duration.ofMillis(500))
            assertNull(dialogs[i].rootView.parent)
            assertEquals(next, shown.last())
        }
        dialogs[1].dismiss()
        idle(Duration.ofMillis(500))
        assertEquals(listOf("first", "high", "low"), dismissed)
        // With the queue empty, the container returns to INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, container.visibility)
    }

    @Test
    fun pendingJobs_runWhenWindowFocusMatches() {
        val controller = launch()
        val ran = ArrayList<String>()
        controller.windowFocusChanged(false)
        PendingJobs.runOrDefer(PendingJobs.PendingJob("tag", needsFocus = true, runnable = { ran.add("focused") }))
        PendingJobs.runOrDefer(PendingJobs.PendingJob("tag", needsFocus = false, runnable = { ran.add("unfocused") }))
        // Without focus, the needsFocus job waits and the other runs at once.
        assertEquals(listOf("unfocused"), ran)
        controller.windowFocusChanged(true)
        // Regaining focus runs the deferred job.
        assertEquals(listOf("unfocused", "focused"), ran)
        // a job deferred under a tag that a flush has just emptied, before the looper runs on, is kept
        controller.windowFocusChanged(false)
        PendingJobs.runOrDefer(PendingJobs.PendingJob("tag", needsFocus = true, runnable = { ran.add("first") }))
        // Called on the activity itself rather than through the controller, so the looper does not
        // run on before the next job is deferred.
        controller.get().onWindowFocusChanged(true)
        PendingJobs.runOrDefer(PendingJobs.PendingJob("tag", needsFocus = true, runnable = { ran.add("later") }))
        idle()
        controller.windowFocusChanged(true)
        // 'later' must still run, after 'first'.
        assertEquals(listOf("unfocused", "focused", "first", "later"), ran)
    }

    /**
     * Priority comes from the constructor so each test dialog can rank differently; a stock
     * list-item layout serves as content.
     */
    private class TestDialog(activity: Activity, tag: String, private val priority: Int) : BaseDialog<Unit>(activity, tag) {
        override val contentLayout: Int get() = android.R.layout.simple_list_item_1
        override fun showPriority() = priority
    }
}

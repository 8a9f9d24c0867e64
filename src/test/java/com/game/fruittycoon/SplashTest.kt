/*
 * Drives MainActivity through first-run consent, the cold-start splash and hot starts, then checks
 * views, saved prefs, the SdkBootstrap flag and the launching analytics events. Each test launches
 * through ShellTestBase, so the consent pref and static flags are set before the launch. The
 * hot-start tests first finish a cold start with coldStartDone, then cycle the same controller
 * through pause, stop, restart and resume. All timings come from the main looper's clock, which
 * idle advances.
 */
package com.game.fruittycoon

import android.content.Context
import android.net.ConnectivityManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import app.prefs.AppPrefs
import app.tracking.RemoteConfig
import app.tracking.SdkBootstrap
import com.game.fruittycoon.application.MainApp
import com.game.fruittycoon.sdks.AdSdkProxy
import com.game.fruittycoon.web.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The first run, splash and hot start. The splash layer times its load with
 * System.currentTimeMillis: instrumenting its package lets Robolectric's clock drive it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.game.fruittycoon.splash"])
class SplashTest : ShellTestBase() {

    @Test
    fun firstRun_agreementNeedsTheBox_thenSavesConsentInitsSdksAndLoadsTheSplash() {
        // a fresh install: no consent, no SDK initialised yet (the flag outlives earlier tests)
        setAgreed(false)
        // The flag is static and outlives earlier tests, so without this reset it could already be
        // true and the false check after the unchecked confirm would fail.
        setStatic(SdkBootstrap::class.java, "initialized", false)
        val activity = launch().get()
        val content = activity.requireViewById<TextView>(R.id.tv_privacy_content)
        val progress = activity.requireViewById<View>(R.id.progress_bar)
        assertEquals(View.GONE, progress.visibility)

        (content.text as Spanned).getSpans(0, content.text.length, ClickableSpan::class.java).single().onClick(content)
        // single() needs exactly one clickable span in the privacy text. Its click must start
        // WebViewActivity, and nextStartedActivity returns that intent.
        val page = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals(app.getString(fruittycoon.android.R.string.privacy_policy_url), page.getStringExtra("key_url"))

        val confirm = activity.requireViewById<View>(R.id.tv_btn_confirm)
        // Without the box checked, confirm only animates the agreement line. No consent is saved,
        // the SDKs stay uninitialised and the progress bar stays hidden.
        confirm.performClick()
        assertNotNull(activity.requireViewById<View>(R.id.agreement_line).animation)
        assertFalse(AppPrefs.instance.getPref("key_user_agreed", false))
        assertFalse(SdkBootstrap.isInitialized)
        assertEquals(View.GONE, progress.visibility)

        activity.requireViewById<CheckBox>(R.id.check_btn).isChecked = true
        confirm.performClick()
        assertEquals(View.GONE, (content.parent as View).visibility)
        assertTrue(AppPrefs.instance.getPref("key_user_agreed", false))
        assertTrue(SdkBootstrap.isInitialized)
        assertEquals(View.VISIBLE, progress.visibility)
        // Each confirm press tracks one start_click, in press order: the first carries the
        // unchecked value and the second the checked one.
        assertEquals(listOf("否", "是"), tracked("start_click").map { it.getString("agreement_check") })
    }

    @Test
    fun coldStart_showsProgress_andHidesTheLayerAtTimeoutWhenNoAdCame() {
        returningUser()
        val activity = launch().get()
        val layer = activity.requireViewById<View>(R.id.splash_ad_layer)
        // After 6 seconds with no ad, the layer is still up and the bar is expected at 40. By 6 +
        // 9 = 15 seconds it must be gone.
        idle(Duration.ofSeconds(6))
        assertEquals(View.VISIBLE, layer.visibility)
        assertEquals(40, activity.requireViewById<ProgressBar>(R.id.progress_bar).progress)
        idle(Duration.ofSeconds(9))
        assertEquals(View.GONE, layer.visibility)
        assertEquals("冷启动", tracked("launching_start").single().getString("startup_state"))
        val end = tracked("launching_end").single() // one launch, one end
        assertEquals("冷启动", end.getString("startup_state"))
        // time_consumes starts with 15 because 15 seconds were idled, and the instrumented splash
        // package reads Robolectric's clock.
        assertTrue(end.toString(), end.getString("time_consumes").startsWith("15."))
    }

    @Test
    fun hotStart_showsTheSplashAgain_withItsAdUntilClosed() {
        val controller = coldStartDone()
        val layer = controller.get().requireViewById<View>(R.id.splash_ad_layer)
        // the remote ad config arrives (its splash waterfall starts with AdMob; the local fallback
        // list is shuffled)
        val config = RemoteConfig.getInstance().getConfig().apply { fetchAndActivate() }
        // The fetched config goes to AdSdkProxy, so the hot-start splash uses the remote
        // waterfall. Its show should then raise the AdMob splash count read on the next line.
        AdSdkProxy.onConfigInfo(config)
        val admobSplashShows = AppPrefs.instance.getPref("key_admob_splash_show_count", 0)
        controller.pause().stop().restart().resume()
        assertEquals(View.VISIBLE, layer.visibility)
        assertEquals("热启动", tracked("launching_start").last().getString("startup_state"))
        idle(Duration.ofSeconds(3))
        assertEquals(admobSplashShows + 1, AppPrefs.instance.getPref("key_admob_splash_show_count", 0))
        // A hot start leaves the layer INVISIBLE once the ad closes, where the cold start's
        // timeout left it GONE.
        assertEquals(View.INVISIBLE, layer.visibility)
        assertEquals("热启动", tracked("launching_end").last().getString("startup_state"))
    }

    @Test
    fun hotStart_withoutNetwork_hidesTheLayerAtOnce() {
        val controller = coldStartDone()
        val layer = controller.get().requireViewById<View>(R.id.splash_ad_layer)
        // With no active network, the hot start is expected to drop the layer without any idling.
        // It records a launching_end whose '#'-separated timeout_reason includes 6.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        controller.pause().stop().restart().resume()
        assertEquals(View.INVISIBLE, layer.visibility)
        val end = tracked("launching_end").last()
        assertEquals("热启动", end.getString("startup_state"))
        assertTrue(end.toString(), "6" in end.getString("timeout_reason").split('#'))
    }

    /** A user who agreed before: MainApp initialises the SDKs at start. */
    private fun returningUser() {
        setAgreed(true)
        // Calling initLibraries here does what MainApp does at start for a user who has agreed, so
        // no agreement screen is shown.
        MainApp.initLibraries(app)
    }

    /** Launches and lets the cold-start splash finish. */
    private fun coldStartDone(): ActivityController<MainActivity> {
        returningUser()
        // 16 seconds goes past the 15-second point at which the cold-start layer hides when no ad
        // came.
        return launch().also { idle(Duration.ofSeconds(16)) }
    }
}

/*
 * Feeds conversion data to the attribution SDK's manager under Robolectric and checks what the app
 * makes of it: the stored channel fields, Unity's GetUserSource messages and the ThinkingData
 * lines. freshInstall rebuilds a first launch before each test with the tracking switch set, and
 * marks TaLog so setup lines are ignored. Steps idle the main looper so posted work runs before
 * asserting. restartAttribution between steps makes later reads come from the stored preferences,
 * not from memory.
 */
package app.tracking

import android.os.Looper.getMainLooper
import app.attribution.install.AttributionSource
import app.attribution.install.InstallType
import app.prefs.AppPrefs
import com.cs.bd.buychannel.Setting
import com.game.fruittycoon.application.MainApp
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdk.track.source.core.AdLogger
import java.util.Locale

/** AppsFlyer's conversion data becomes the install's attribution. */
@RunWith(RobolectricTestRunner::class)
class AttributionTest {

    @Before
    fun freshInstall() {
        MainApp.initLibraries(app) // what accepting the agreement starts
        shadowOf(getMainLooper()).idle() // lets the ad SDKs' inits finish before the test ends
        clearAttribution()
        AppPrefs.instance.putPref("key_first_buychannel_return", true).apply()
        // With the switch set, ThinkingData records events that TaLog.since can read back.
        startTracking(true)
        TaLog.mark()
    }

    @After
    fun unattributed() = clearAttribution()

    /**
     * Passes [data] as the mutable map the SDK's success callback takes, then idles the main
     * looper so the work the callback posts has run before the caller asserts.
     */
    private fun convert(vararg data: Pair<String, Any?>) {
        AdLogger.instance.manager.onConversionDataSuccess(mutableMapOf(*data))
        shadowOf(getMainLooper()).idle()
    }

    @Test
    fun buySourceIsSettledKeptAcrossRestartAndReported() {
        convert(
            "af_status" to "Non-organic", "media_source" to "Facebook Ads", "campaign" to "spring",
            "campaign_id" to "c-42", "af_ad" to "ad-7", "af_siteid" to "site-9"
        )
        // Attribution state is now read back from preferences, so the asserts below check what was
        // persisted.
        restartAttribution()

        assertTrue(ChannelTracker.isBuyUser && ChannelTracker.isIdentified)
        assertEquals(
            listOf("Facebook Ads", "spring", "c-42", "ad-7", "site-9", "USER_BUY"),
            with(ChannelTracker) { listOf(mediaSource, campaignName, adSetName, adName, sourceDetail, sourceType) }
        )
        // The source id reached both the tracker and Unity's userType.
        assertEquals(AttributionSource.FB_AUTO.value, ChannelTracker.sourceId)
        val userSource = JSONObject(unitySent("GetUserSource").last())
        assertEquals("Facebook Ads", userSource.getString("buyChannel"))
        assertEquals("user_buy", userSource.getString("firstUserType"))
        assertEquals(AttributionSource.FB_AUTO.value, userSource.getInt("userType"))
        assertTrue(userSource.getBoolean("isSuccessCheck"))
        // One conversion gives exactly one buy_return event.
        assertEquals(1, TaLog.since("track buy_return").size)
        // af_siteid reaches the user properties as site_id.
        assertTrue(TaLog.since("user_set").any { JSONObject(it.second).optString("site_id") == "site-9" })
    }

    @Test
    fun organicUsersReachUnityAsOrganicInATurkishLocale() {
        val locale = Locale.getDefault()
        Locale.setDefault(Locale("tr", "TR"))
        try {
            convert("af_status" to "Organic")
            assertEquals("organic", JSONObject(unitySent("GetUserSource").last()).getString("firstUserType"))
        } finally {
            // Puts the JVM default locale back even if the assert fails, so later tests do not run
            // in Turkish.
            Locale.setDefault(locale)
        }
    }

    @Test
    fun onlyTheFirstReturnIsReportedAsFirst() {
        convert("af_status" to "Organic")
        // The second conversion comes after a restart, as on a next launch.
        restartAttribution()
        convert("af_status" to "Organic")
        // Only the first buy_return carries the first-time label; the second carries the other
        // label.
        assertEquals(
            listOf("首次", "非首次"),
            TaLog.since("track buy_return").map { JSONObject(it.second).getString("is_first_time") }
        )
    }

    @Test
    fun aLaterAttributionReplacesTheStoredOneOnlyByPrecedence() {
        // Each pair gives the input and the media source expected to be stored afterwards. Trace:
        // organic-2 does not replace organic; count replaces it; count-2 does not; ga replaces
        // count; ga-2 does not; fb replaces ga; adwords does not replace fb; apk replaces fb;
        // after that neither fb-2 nor organic-3 gets in. An equal source never overwrites.
        val steps = listOf(
            Triple(InstallType.ORGANIC, AttributionSource.GP_ORGANIC, "organic") to "organic",
            Triple(InstallType.ORGANIC, AttributionSource.GP_ORGANIC, "organic-2") to "organic",
            Triple(InstallType.WITH_COUNT, AttributionSource.WITH_COUNT_NOT_ORGANIC, "count") to "count",
            Triple(InstallType.WITH_COUNT, AttributionSource.WITH_COUNT_ORGANIC, "count-2") to "count",
            Triple(InstallType.USER_BUY, AttributionSource.GA_USER_BUY, "ga") to "ga",
            Triple(InstallType.USER_BUY, AttributionSource.GA_USER_BUY, "ga-2") to "ga",
            Triple(InstallType.USER_BUY, AttributionSource.FB_AUTO, "fb") to "fb",
            Triple(InstallType.USER_BUY, AttributionSource.ADWORDS_AUTO, "adwords") to "fb",
            Triple(InstallType.APK_BUY, AttributionSource.APK_USER_BUY, "apk") to "apk",
            Triple(InstallType.USER_BUY, AttributionSource.FB_NOT_AUTO, "fb-2") to "apk",
            Triple(InstallType.ORGANIC, AttributionSource.GP_ORGANIC, "organic-3") to "apk"
        )
        for ((input, stored) in steps) {
            var released = false
            Setting.get.setBuyChannel(
                "uid", Setting.Channel.FROM_APPSFLYER, input.first, input.second, "campaign", "id", null,
                input.third, false, Setting.TrackParams()
            ) { released = true }
            // The callback must run for every step, refused ones included.
            assertTrue("${input.third} released", released)
            assertEquals("after ${input.third}", stored, ChannelTracker.mediaSource)
        }
    }
}

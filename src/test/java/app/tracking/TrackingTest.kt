/*
 * Checks ThinkingTracker behind the key_need_init_ta_sdk switch, and NetworkTimeSync against a
 * LocalServer. online gives Robolectric an active, connected Wi-Fi network and resets synced
 * before each test. networkAvailable points the timesync.host property at the server and calls the
 * private network callback as if a network came up, which starts a sync round. Results are read
 * from synced, ElapsedTimeClock and the time stamps ThinkingData records.
 */
package app.tracking

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.font.ElapsedTimeClock
import app.prefs.AppPrefs
import app.timesync.NetworkTimeSync
import cn.thinkingdata.android.ThinkingAnalyticsSDK
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

/** ThinkingData tracking behind its switch, and the server time sync. */
@RunWith(RobolectricTestRunner::class)
class TrackingTest {

    @Before
    fun online() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
            )
        )
        // synced is shared across tests, so each test starts unsynced.
        NetworkTimeSync.synced.value = false
    }

    @After
    fun noTimeServer() {
        System.clearProperty("timesync.host")
    }

    /** A network comes up: what starts a time sync. */
    private fun networkAvailable(server: LocalServer) {
        System.setProperty("timesync.host", server.url)
        // get(null) reads the static callback field by reflection.
        val callback = NetworkTimeSync::class.java.getDeclaredField("networkCallback")
            .run { isAccessible = true; get(null) } as ConnectivityManager.NetworkCallback
        callback.onAvailable(ShadowNetwork.newInstance(1))
    }

    @Test
    fun trackingRunsOnlyWithTheSwitchOnAndCountsTheDeviceOnce() {
        setStatic(ThinkingAnalyticsSDK::class.java, "instance", null) // a new process
        TaLog.mark()
        // Switch unset: the two calls below must leave no line at all.
        startTracking(false)
        ThinkingTracker.track("while_off", null)
        ThinkingTracker.setUserProperties(JSONObject().put("while_off", 1))

        // Set before the switched-on starts; over the two starts that follow, only one new_device
        // event may appear.
        AppPrefs.instance.putPref("key_is_first_track_event", true).apply()
        startTracking(true)
        startTracking(true) // the next launch
        ThinkingTracker.createEvent("level_up").put("level", 3).track()
        ThinkingTracker.setUserProperties(JSONObject().put("vip", 1))

        assertEquals(1, TaLog.since("track first new_device").size)
        assertEquals(3, JSONObject(TaLog.since("track level_up").single().second).getInt("level"))
        assertEquals(1, JSONObject(TaLog.since("user_set").last().second).getInt("vip"))
        assertTrue(TaLog.since("track while_off").isEmpty())
        assertFalse(TaLog.since("user_set").any { "while_off" in it.second })
        // a release build sends live events, not the SDK's debug mode
        assertTrue(ShadowLog.getLogsForTag("ThinkingAnalyticsSDK").single { it.msg.startsWith("init ") }.msg.endsWith("mode=NORMAL"))
    }

    @Test
    fun serverTimeSetsTheClockAndCalibratesTracking() {
        startTracking(true)
        // One minute behind the device clock, so an event stamped with device time would be
        // caught.
        val serverTime = System.currentTimeMillis() - 60_000
        LocalServer(LocalServer.answer("200 OK", """{"success":1,"currentTime":$serverTime}""")).use { server ->
            networkAvailable(server)
            waitUntil { NetworkTimeSync.synced.value == true }
            val request = server.requests.single()
            assertEquals("/adv_time/time/getCurrentTime", request.substringBefore('?'))
            // The request carries cid 105 in its query.
            assertEquals("105", LocalServer.query(request)["cid"])
        }
        // Compared exactly against the served currentTime.
        assertEquals(serverTime, ElapsedTimeClock.currentServerTime())
        TaLog.mark()
        ThinkingTracker.track("after_sync", null)
        // Stamped from server time: within 10 s after serverTime. Device time would put the stamp
        // about 60 s later.
        assertTrue(TaLog.since("track after_sync").single().first - serverTime in 0..10_000)
    }

    @Test
    fun anAnswerEndsTheRoundWhileErrorsAreRetriedThreeTimes() {
        // success 0 still counts as an answer: one request, and no retry over the next 30 seconds.
        LocalServer(LocalServer.answer("200 OK", """{"success":0}""")).use { server ->
            networkAvailable(server)
            waitUntil { server.requests.size == 1 }
            settle(30)
            assertEquals(1, server.requests.size)
        }
        // BROKEN ends in an I/O error: the first try plus three retries give four requests.
        LocalServer(LocalServer.BROKEN).use { server ->
            networkAvailable(server)
            // Moves the looper clock one second per round so retry delays can pass.
            waitUntil(Duration.ofSeconds(1)) { server.requests.size == 4 }
            settle(30)
            assertEquals(4, server.requests.size)
        }
        // Neither round set synced.
        assertFalse(NetworkTimeSync.synced.value!!)
    }
}

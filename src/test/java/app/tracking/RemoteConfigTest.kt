/*
 * Serves remote config from a temp JSON file whose path is set in FirebaseRemoteConfig's file
 * property. It checks how fetched values reach FuncConfig (component 1), AdValueConfig (component
 * 3), the ThinkingData user properties and Unity's GetAbConfig. start sets the property, then
 * initializes libraries and tracking and marks TaLog. Each test writes the file through serve or
 * fetch and idles the main looper so fetch callbacks run. defaultConfig clears the property and
 * fetches again, so later tests do not see this file's values.
 */
package app.tracking

import ads.remoteconfig.AdValueConfig
import ads.remoteconfig.FuncConfig
import android.os.Looper.getMainLooper
import com.game.fruittycoon.application.MainApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import config.registry.ConfigRegistry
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
import sdk.track.source.core.AdLogger
import java.io.File
import java.time.Duration

/** Remote config fetched once attribution arrives, read by ConfigRegistry's parts. */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    /**
     * One file per test instance; deleteOnExit removes it when the JVM ends.
     */
    private val configFile = File.createTempFile("remote_config", ".json").apply { deleteOnExit() }
    /**
     * Getters, so each read sees whatever component ConfigRegistry holds at that moment.
     */
    private val func get() = ConfigRegistry.getComponent(1) as FuncConfig
    private val ltv get() = ConfigRegistry.getComponent(3) as AdValueConfig

    @Before
    fun start() {
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, configFile.path)
        MainApp.initLibraries(app)
        startTracking(true)
        TaLog.mark()
    }

    @After
    fun defaultConfig() {
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY)
        // Fetch again without the file property, so the config parts return to what a plain fetch
        // gives.
        RemoteConfig.getInstance().fetchData()
        shadowOf(getMainLooper()).idle()
        clearAttribution()
    }

    /** Serves [values] (key to JSON text) as the remote config; null serves no file at all. */
    private fun serve(values: Map<String, String>?) {
        // A missing file is what the failed-fetch test relies on; otherwise the file holds each
        // key mapped to its JSON text.
        if (values == null) configFile.delete() else configFile.writeText(JSONObject(values).toString())
    }

    private fun fetch(values: Map<String, String>) {
        serve(values)
        RemoteConfig.getInstance().fetchData()
        shadowOf(getMainLooper()).idle()
    }

    /**
     * Takes the latest user_set line since mark that has [key]. last throws NoSuchElementException
     * when none has it.
     */
    private fun lastUserProperty(key: String): String =
        TaLog.since("user_set").map { JSONObject(it.second) }.last { it.has(key) }.getString(key)

    @Test
    fun attributionStartsAFetchWhoseValuesReachTheConfigPartsAndUnity() {
        serve(
            mapOf(
                "game_config" to """{"mode_switch":false,"reward_value":"5","admob_show_number":3}""",
                "ad_config" to """{"identifier":"spring"}""",
                "taichi_event" to """{"top10_ltv_daily":0.7}"""
            )
        )
        val funcConfig = func // Unity's initAllSdk reaches ConfigRegistry before the first fetch
        AdLogger.instance.manager.onConversionDataSuccess(mutableMapOf("af_status" to "Organic"))
        shadowOf(getMainLooper()).idle()

        assertTrue(RemoteConfig.getInstance().isFetched && ConfigRegistry.configReady)
        // Read from the instance taken before the fetch, so the fetch must have updated that same
        // object.
        assertEquals(listOf(false, "5", 3), with(funcConfig) { listOf(modeSwitch, rewardValue, admobShowNumber) })
        assertEquals("""{"top10_ltv_daily":0.7}""", funcConfig.taichiEvent)
        // taichi_event's top10_ltv_daily arrives as a Double; a delta of 0.0 demands the exact
        // value.
        assertEquals(0.7, ltv.top10LtvDaily, 0.0)
        // The whole ad_config text is set as the ad_config_identifier user property.
        assertEquals("""{"identifier":"spring"}""", lastUserProperty("ad_config_identifier"))
        val abConfig = JSONObject(unitySent("GetAbConfig").last())
        assertTrue(abConfig.getBoolean("configUpdated"))
        assertFalse(abConfig.getBoolean("mode_switch"))
        assertEquals("5", abConfig.getString("reward_value"))
    }

    @Test
    fun absentValuesTakeTheirDefaultsAndBrokenOnesKeepTheLastGood() {
        // game_config has only reward_value here, so every other field shows its default below.
        fetch(mapOf("game_config" to """{"reward_value":"2"}""", "taichi_event" to """{"top20_ltv_daily":0.3}"""))
        assertEquals(
            listOf("2", true, true, true, true, -1, -1, 1, 3, 0.01),
            with(func) {
                listOf(
                    rewardValue, modeSwitch, levelupInterstitial, melonInterstitial, cashoutQuitInterstitial,
                    admobShowNumber, gamShowNumber, admobSplashDailyNumber, admobSplashDay, amazonReward
                )
            }
        )
        assertEquals(0.3, ltv.top20LtvDaily, 0.0)
        // top10 was not served and reads NaN, not zero.
        assertTrue(ltv.top10LtvDaily.isNaN())
        // No ad_config was served, so its identifier property is the text null.
        assertEquals("null", lastUserProperty("ad_config_identifier"))

        val abSent = unitySent("GetAbConfig").size
        // Neither value parses as JSON.
        fetch(mapOf("game_config" to "{broken", "ad_config" to "[1"))
        // rewardValue keeps "2" from the last good fetch.
        assertEquals("2", func.rewardValue)
        // A parse failure is reported as the text false in the identifier property.
        assertEquals("false", lastUserProperty("game_config_identifier"))
        assertEquals("false", lastUserProperty("ad_config_identifier"))
        // The broken fetch still sends exactly one more GetAbConfig.
        assertEquals(abSent + 1, unitySent("GetAbConfig").size)
        // With taichi_event absent, top20 reads 0.0. Earlier the key was present without top10,
        // and top10 read NaN.
        assertEquals(0.0, ltv.top20LtvDaily, 0.0)

        // An empty config: the identifier turns back to the text null, and no GetAbConfig is sent.
        fetch(emptyMap())
        assertEquals("null", lastUserProperty("game_config_identifier"))
        assertEquals(abSent + 1, unitySent("GetAbConfig").size)
    }

    @Test
    fun aFailedFetchTellsListenersAndIsRetriedFiveSecondsLater() {
        val heard = mutableListOf<String>()
        val listener = object : RemoteConfig.ConfigListener {
            override fun onConfigFetchFailed() {
                heard += "failed"
            }

            override fun onConfigInfo(config: FirebaseRemoteConfig) {
                heard += config.getString("game_config")
            }
        }
        RemoteConfig.getInstance().addListener(listener)
        // Drops anything heard while the listener was being added, so only the fetch below counts.
        heard.clear()
        // No file, so the fetch started by the conversion fails.
        serve(null)
        AdLogger.instance.manager.onConversionDataSuccess(mutableMapOf("af_status" to "Organic"))
        shadowOf(getMainLooper()).idle()
        assertEquals(listOf("failed"), heard)

        serve(mapOf("game_config" to """{"reward_value":"9"}"""))
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4))
        // After four seconds the retry has not run yet.
        assertEquals(listOf("failed"), heard)
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The fifth second reaches the retry delay; idle then runs what the retried fetch posts.
        shadowOf(getMainLooper()).idle()
        // The listener hears the failure, then the retried fetch's game_config text as served.
        assertEquals(listOf("failed", """{"reward_value":"9"}"""), heard)
        assertEquals("9", func.rewardValue)
        // RemoteConfig outlives the test, so the listener is taken off.
        RemoteConfig.getInstance().removeListener(listener)
    }
}

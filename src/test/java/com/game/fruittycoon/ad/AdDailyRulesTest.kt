/*
 * Checks the per-day ad rules. Counters restart when their last show time falls on an earlier day,
 * the AdMob reward cap switches the reward key, and revenue sums fire milestone and LTV events
 * once. Each test seeds prefs with setPrefs, drives shows through UnityCallBackAPI and reads
 * prefs, Unity messages and Firebase events recorded since the last mark.
 */
package com.game.fruittycoon.ad

import ads.manager.AdManager
import ads.remoteconfig.FuncConfig
import com.game.fruittycoon.UnityCallBackAPI
import com.poc.ad.sdk.extend.AdController
import config.registry.ConfigRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Daily counts and caps, the day change, reward milestones and the LTV thresholds. */
@RunWith(RobolectricTestRunner::class)
class AdDailyRulesTest : AdTestBase() {

    private fun showReward() {
        UnityCallBackAPI.showRewardAd("1002")
        // Three seconds of looper time let the reward load, show and close before the caller
        // asserts.
        idle(3)
    }

    @Test
    fun dailyCountsStartAgainOnANewDay() {
        setPrefs(
            "key_admob_reward_show_count" to 5, "key_admob_reward_last_show_time" to yesterday,
            "key_interstitial_show_count" to 3, "key_interstitial_last_show_time" to yesterday
        )
        // The counts 5 and 3 carry yesterday's time, so after one show each reads 1, not 6 and 4.
        showReward()
        UnityCallBackAPI.showInterstitialAd("1008") // yesterday's three do not cap today
        idle(3)
        assertEquals(listOf("onShowSuccess()", "onAdShowFinish(true)", "onShowSuccess()", "onAdShowFinish(false)"), unityHeard())
        assertEquals(1, count("key_admob_reward_show_count"))
        assertEquals(1, count("key_interstitial_show_count"))
    }

    @Test
    fun admobRewardCapSwitchesToTheNoGoogleKey() {
        val funcConfig = ConfigRegistry.getComponent(1) as FuncConfig
        // With a cap of 2, the first show keeps the ad_reward title. The second takes the count to
        // 2 and switches the title.
        funcConfig.admobShowNumber = 2 // game_config's admob_show_number
        try {
            setPrefs("key_admob_reward_show_count" to 0, "key_admob_reward_last_show_time" to 0L)
            showReward()
            assertEquals("ad_reward", AdManager.getAdTitle(1002))
            showReward()
            assertEquals(2, count("key_admob_reward_show_count"))
            assertEquals("ad_reward_no_google", AdManager.getAdTitle(1002))
            // the close preloaded the next ad under the switched key
            assertTrue(AdController.getInstance().hasReadyBean("ad_reward_no_google"))
        } finally {
            // This runs in finally, so it happens even when an assertion fails, because the config
            // object is kept for the whole JVM.
            funcConfig.admobShowNumber = -1
        }
    }

    @Test
    fun milestonesAndLtvEventsFireOnlyAtTheirThresholdsAndOnce() {
        setPrefs(
            "key_today_reward_video_watch_count" to 3, "key_ad_ac3_value_count" to 0.0, "key_ad_ac2_value_count" to 0.099,
            "key_ad_event_top_ltv_daily_50" to false, "key_ad_event_top_ltv_daily_40" to false,
            "key_ad_event_top_ltv_daily_30" to false
        )
        showReward() // 4th reward, ac2 0.101, ac3 0.002
        // ac2 going from 0.099 to 0.101 is expected to fire top50 and top40 but not top30. ac3 at
        // 0.002 fires no total_ads_revenue event.
        assertEquals(listOf("ad_impression_revenue", "top50_ltv_daily", "top40_ltv_daily"), firebaseEvents())
        assertEquals(0.002, amount("key_ad_ac3_value_count"), 1e-9)
        // The mark separates the second show's events from the first's.
        mark()
        showReward() // 5th reward, ac2 0.103
        // The flags set by the first show stop both LTV events at 0.103. The watch count reaching
        // 5 adds rewarded_finished_5.
        assertEquals(listOf("ad_impression_revenue", "rewarded_finished_5"), firebaseEvents())
    }
}

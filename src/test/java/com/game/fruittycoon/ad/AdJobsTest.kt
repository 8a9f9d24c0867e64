/*
 * Starts ad jobs the way Unity does, through UnityCallBackAPI, or through the splash layer's hot
 * start. It then checks what Unity heard, the per-day counters, the Firebase revenue events and
 * whether AdController holds a ready bean for the next show. AdTestBase clears the ready beans and
 * marks the records before each test, so every assertion covers only this test's work.
 */
package com.game.fruittycoon.ad

import android.view.View
import app.prefs.AppPrefs
import com.game.fruittycoon.R
import com.game.fruittycoon.UnityCallBackAPI
import com.game.fruittycoon.splash.SplashAdLayer
import com.poc.ad.sdk.extend.AdController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The ad jobs as Unity (through UnityCallBackAPI) and the splash layer start them. */
@RunWith(RobolectricTestRunner::class)
class AdJobsTest : AdTestBase() {

    @Test
    fun preloadLoadsABeanAndRequestsWhileLoadingJoinTheLoad() {
        setPrefs("key_interstitial_show_count" to 0)
        UnityCallBackAPI.loadInterstitialAd("1008")
        idle(2)
        // A preload leaves a ready bean without showing anything, so Unity hears no messages from
        // it.
        assertTrue(AdController.getInstance().hasReadyBean("ad_interstitial"))

        UnityCallBackAPI.loadRewardAd("1002")
        UnityCallBackAPI.loadRewardAd("1002")
        UnityCallBackAPI.showRewardAd("1002") // joins the preload that is still loading
        idle(3)
        // The two loads and the show share one load, so Unity hears one show and one reward.
        assertEquals(listOf("onShowSuccess()", "onAdShowFinish(true)"), unityHeard())
        // one load for the three requests, one more for the preload after the close
        assertEquals(2, ShadowLog.getLogsForTag("Ad_Sdk").count { it.msg.startsWith("[adKey:ad_reward] -- loading:") })
    }

    @Test
    fun rewardedShowTellsUnityShownThenRewardedAndPreloadsTheNext() {
        setPrefs("key_admob_reward_show_count" to 0, "key_admob_reward_last_show_time" to 0L)
        UnityCallBackAPI.showRewardAd("1002")
        idle(3)
        assertEquals(listOf("onShowSuccess()", "onAdShowFinish(true)"), unityHeard())
        assertEquals(1, count("key_admob_reward_show_count")) // AdMob is ad_reward's first source
        // After the close, the next reward ad is preloaded and waits as a ready bean.
        assertTrue(AdController.getInstance().hasReadyBean("ad_reward"))
    }

    @Test
    fun interstitialsAreCountedPerDayCappedAtThreeAndReloadedOnClose() {
        setPrefs("key_interstitial_show_count" to 0, "key_interstitial_last_show_time" to 0L)
        for (shown in 1..3) {
            UnityCallBackAPI.showInterstitialAd("1008")
            idle(3)
            assertEquals(shown, count("key_interstitial_show_count"))
            // The first and second closes preload the next interstitial. After the third, which
            // reaches the cap, no bean is left because shown < 3 is false.
            assertEquals(shown < 3, AdController.getInstance().hasReadyBean("ad_interstitial"))
        }
        UnityCallBackAPI.showInterstitialAd("1008")
        idle(3)
        val oneShow = listOf("onShowSuccess()", "onAdShowFinish(false)")
        // The fourth request shows nothing, so Unity hears three shows and then onAdLoadFail.
        assertEquals(oneShow + oneShow + oneShow + "onAdLoadFail()", unityHeard())
    }

    @Test
    fun splashShowsAnAdOnColdAndHotStartAndClosesTheLayer() {
        val layer = act.findViewById<SplashAdLayer>(R.id.splash_ad_layer)!!
        assertTrue(startRevenueEvents >= 1) // the cold-start splash ad was shown
        assertEquals(View.GONE, layer.visibility) // MainActivity's callback drops the layer

        // activities of other tests in this JVM that were never stopped stay in this static set
        SplashAdLayer.sActivityHashSet.retainAll(setOf(act.hashCode()))
        // Pausing and stopping without destroying keeps the activity, so the following start and
        // resume count as a return to the app.
        controller.pause().stop()
        controller.start().resume() // back from the home screen
        assertTrue(SplashAdLayer.isLayerVisible())
        idle(3)
        // Exactly one paid impression comes from the hot-start splash ad, and it closes the layer
        // after the impression.
        assertEquals(listOf("ad_impression_revenue"), firebaseEvents().filter { it == "ad_impression_revenue" })
        assertFalse(SplashAdLayer.isLayerVisible())
        // Splash ads report to no Unity callback.
        assertEquals(emptyList<String>(), unityHeard())
    }

    @Test
    fun paidEventReachesRevenueEventsBatchesLtvAndMilestones() {
        setPrefs(
            "key_ad_ac3_value_count" to 0.009, "key_ad_ac2_value_count" to 0.049,
            "key_ad_event_top_ltv_daily_50" to false, "key_ad_event_top_ltv_daily_40" to false,
            "key_today_reward_video_watch_count" to 0
        )
        UnityCallBackAPI.showRewardAd("1002")
        idle(3)
        // The reward pays 0.002. With ac2 going from 0.049 to 0.051, only top50 fires, and the
        // watch count going from 0 to 1 adds rewarded_finished.
        assertEquals(
            listOf("ad_impression_revenue", "total_ads_revenue_001", "top50_ltv_daily", "rewarded_finished"),
            firebaseEvents()
        )
        assertEquals(0.002, firebaseValue("ad_impression_revenue"), 1e-9)
        // ac3 is a batch: 0.009 + 0.002 = 0.011 is reported as total_ads_revenue_001 and the batch
        // restarts at 0.0.
        assertEquals(0.011, firebaseValue("total_ads_revenue_001"), 1e-9)
        assertEquals(0.0, amount("key_ad_ac3_value_count"), 1e-9)
        assertEquals(0.051, amount("key_ad_ac2_value_count"), 1e-9)
        assertTrue(AppPrefs.instance.getPref("key_ad_event_top_ltv_daily_50", false))
    }
}

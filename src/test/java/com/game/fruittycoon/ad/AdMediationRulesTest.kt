/*
 * Checks how AdController turns ad configs from AdConfigCache into loads. It covers network
 * start-up, requests made before the remote config arrives, and the waterfall order with the codes
 * it logs per source. Tests replace the cache with hand-built configs through AdTestBase's source
 * and config helpers, request a key, then read the loader's verdict and the status codes
 * AdController logged.
 */
package com.game.fruittycoon.ad

import ad.control.AdConfigCache
import ad.control.AdSource
import app.tracking.RemoteConfig
import com.game.fruittycoon.UnityCallBackAPI
import com.poc.ad.sdk.extend.AdController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** SDK start, ad configs and the waterfall with its -1000x codes. */
@RunWith(RobolectricTestRunner::class)
class AdMediationRulesTest : AdTestBase() {

    @After
    fun restoreRemoteConfigs() {
        // Tests here overwrite the shared cache, so a fresh fetch puts the remote configs back for
        // later tests.
        RemoteConfig.getInstance().fetchData()
        idle(1)
    }

    @Test
    fun sdkStartLetsEveryInitialisedNetworkLoad() {
        // AdSdkProxy.init ran when the agreement was accepted; a network whose init was skipped fails its loads
        val keys = mapOf("ad_t_admob" to 1, "ad_t_applovin" to 2, "ad_t_mintegral" to 3, "ad_t_pangle" to 4,
            "ad_t_ironsource" to -3, "ad_t_facebook" to -1)
        // Each network gets one source with ad_type 1 and a non-empty id, so every network that
        // started should load.
        val configs = HashMap(keys.mapValues { (_, src) -> config(source(0, src, "id-$src", type = 1)) })
        // A config whose source lacks ad_source is expected to log -10003 and then -10001 and
        // fail.
        configs["ad_t_no_source"] = config(source(0, 1, "id").apply { remove("ad_source") })
        AdConfigCache.reload(configs)
        for (key in keys.keys) assertEquals(key, true, request(key))
        assertEquals(false, request("ad_t_no_source"))
        assertEquals(listOf(-10003, -10001), errorCodes("ad_t_no_source"))
    }

    @Test
    fun remoteAdKeysReachTheCacheAndEarlierRequestsWaitOrUseDefaults() {
        AdConfigCache.reload(hashMapOf())
        // Resetting the loaded flag makes the controller act as if no fetch has come yet.
        AdConfigCache.configLoaded.value = false // as before the first fetch

        assertEquals(true, request("ad_reward")) // served from default_ad_reward
        assertNull(request("ad_late")) // no default: waits for the config
        // request already idled 2 seconds and gets null back. After 14 more, the wait is expected
        // to end with only -10005 logged.
        idle(14)
        assertEquals(listOf(-10005), errorCodes("ad_late"))

        var probe: Boolean? = null
        // A raw loader is used here so the callback can be checked while the request is still
        // waiting.
        AdController.getInstance().createLoaderForOwner(act)
            .requestAd(ads.manager.AdLoadRequest(act, "ad_probe", 1002)) { _, ok -> probe = ok }
        idle(5)
        assertNull(probe)
        AdConfigCache.reload(hashMapOf("ad_probe" to config(source(0, 2, "applovin-id")))) // config arrives in time
        idle(2)
        // A config that arrives during the wait is used, and the request that had been waiting
        // ends in a load.
        assertEquals(true, probe)

        RemoteConfig.getInstance().fetchData()
        idle(1)
        // After the fetch, ad_reward's waterfall lists AdMob, AppLovin, then Mintegral. The
        // hand-added ad_probe is gone, so the fetch replaced the whole cache.
        assertEquals(listOf(AdSource.ADMOB, AdSource.APPLOVIN, AdSource.MINTEGRAL),
            AdConfigCache.getAdCtrlInfos("ad_reward")!!.map { it.adSource })
        assertNull(AdConfigCache.getAdCtrlInfos("ad_probe"))
        assertEquals(false, request("ad_missing"))
        // A key that has neither a config nor a default fails at once with -10002.
        assertEquals(listOf(-10002), errorCodes("ad_missing"))
    }

    @Test
    fun waterfallTriesSourcesByIndexAndFallsToTheNext() {
        AdConfigCache.reload(hashMapOf(
            "ad_wf" to config(source(2, 4, "pangle-id"), source(0, 1, ""), source(1, 2, "applovin-id")),
            "ad_none" to config(source(1, 2, ""), source(0, 1, ""))
        ))
        assertEquals(true, request("ad_wf"))
        // Sources are tried by their index field, not by array order. AdMob at index 0 with an
        // empty id logs 1, AppLovin at index 1 loads, and Pangle at index 2 is never tried.
        assertEquals(listOf(1), errorCodes("ad_wf")) // AdMob (index 0) failed, AppLovin (index 1) loaded
        assertEquals(AdSource.APPLOVIN, AdController.getInstance().takeReadyBean("ad_wf")!!.resultHolder!!.adCtrlInfo.adSource)

        assertEquals(false, request("ad_none"))
        // Both sources have empty ids, so AdMob logs 1, AppLovin logs -1, and the exhausted
        // waterfall adds -10001.
        assertEquals(listOf(1, -1, -10001), errorCodes("ad_none")) // AdMob, AppLovin, then all failed

        // an IronSource rewarded video that never becomes available fails and falls to the next source
        AdConfigCache.reload(hashMapOf("ad_is" to config(source(0, -3, ""), source(1, 2, "applovin-id"))))
        assertEquals(true, request("ad_is"))
        // IronSource logs -10004, and the AppLovin source after it loads.
        assertEquals(listOf(-10004), errorCodes("ad_is"))
    }

    @Test
    fun unityHearsOnAdLoadFailWhenEverySourceFails() {
        AdConfigCache.reload(hashMapOf("ad_reward" to config(source(0, 1, ""), source(1, 2, ""))))
        UnityCallBackAPI.showRewardAd("1002")
        idle(2)
        assertEquals(listOf("onAdLoadFail()"), unityHeard())
        assertEquals(-10001, errorCodes("ad_reward").last())
    }
}

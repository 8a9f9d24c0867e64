/*
 * Starts several ad network SDKs plus a mediation layer, feeds that layer with remote and bundled
 * ad configs, and reports rewards and ad revenue to analytics. init moves the owned lifecycle to
 * STARTED, starts each network, then sets up SdkManager and AdController with callbacks defined
 * here. Remote config values whose keys start with "ad_" are parsed and pushed to SdkManager
 * whenever the config listener fires. Revenue callbacks keep running totals in AppPrefs: one total
 * is reset after each 0.01 crossing, the other is checked against daily LTV thresholds that each
 * fire at most once.
 */
package com.game.fruittycoon.sdks

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.ad.sdk.core.AdStatusListener
import app.ad.sdk.core.AdEventCallback
import app.ad.sdk.AdRequestParam
import app.ad.sdk.SdkManager
import app.bootstrap.AppHolder
import app.prefs.AppPrefs
import app.tracking.RemoteConfig
import app.tracking.ThinkingTracker
import ad.control.AdCtrlInfo
import ad.control.AdType
import ad.show.AdBean
import ad.show.AdLoaderBase
import ads.manager.AdManager
import ads.remoteconfig.AdValueConfig
import ads.wrapper.AdResultHolder
import config.registry.ConfigRegistry
import com.applovin.sdk.AppLovinSdk
import com.appsflyer.AppsFlyerLib
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.ironsource.mediationsdk.IronSource
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.poc.ad.sdk.extend.AdController
import fruittycoon.android.R
import lib.log.android.core.printer.Logger
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONException
import org.json.JSONObject

/**
 * Singleton that serves as the lifecycle owner for observers and as a remote-config listener; all
 * state lives in lifecycleRegistry and in AppPrefs keys.
 */
object AdSdkProxy : LifecycleOwner, RemoteConfig.ConfigListener {
    const val TAG = "AdSdkProxy"
    const val DEFAULT_AD_PREFIX = "default_"
    @JvmField
    val lifecycleRegistry = LifecycleRegistry(this)

    init {
        // Runs on first use of the object, so config updates can reach onConfigInfo even if
        // init(context) has not been called yet.
        RemoteConfig.getInstance().addListener(this)
    }

    /**
     * Each network is started in turn, and the commerce layer comes last, after every network init
     * call has been made.
     */
    fun init(context: Context) {
        InneractiveAdManager.setGdprConsent(true)
        // The state is raised before any SDK starts, so observers are already active while the
        // networks initialise.
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        initMBridgeSdk(context)
        initIronSourceSdk(context)
        initAdmobSdk(context)
        initApplovin(context)
        initPangleSdk(context)
        initCommerceAdSdk(context)
    }

    private fun initMBridgeSdk(context: Context) {
        val sdk = MBridgeSDKFactory.getMBridgeSDK()
        val appId = context.getString(R.string.mb_app_id)
        val appKey = context.getString(R.string.mb_app_key)
        // Either resource string being empty skips MBridge init entirely, with no log.
        if (appId.isNotEmpty() && appKey.isNotEmpty()) {
            sdk.init(sdk.getMBConfigurationMap(appId, appKey), AppHolder.app)
        }
    }

    private fun initIronSourceSdk(context: Context) {
        // Only banner, interstitial and rewarded video units are requested, in demand-only mode.
        IronSource.initISDemandOnly(
                context,
                context.getString(R.string.iron_source_app_key),
                IronSource.AD_UNIT.BANNER,
                IronSource.AD_UNIT.INTERSTITIAL,
                IronSource.AD_UNIT.REWARDED_VIDEO
        )
    }

    private fun initAdmobSdk(context: Context) {
        MobileAds.initialize(context)
    }

    private fun initApplovin(context: Context) {
        // The mediation provider is set on the instance before the initialise call.
        AppLovinSdk.getInstance(context).mediationProvider = "max"
        // The completion callback is empty, so the init result is not observed.
        AppLovinSdk.initializeSdk(context) {}
    }

    private fun initPangleSdk(context: Context) {
        val pangleInitOptions = PAGConfig.Builder()
                .appId(context.getString(R.string.pangle_app_id))
                .appIcon(R.drawable.app_icon)
                .debugLog(false)
                .build()

        // Success and failure are only logged; on failure the code is logged and the message is
        // dropped.
        PAGSdk.init(context, pangleInitOptions, object : PAGSdk.PAGInitCallback {
            override fun success() {
                Logger.info(TAG, "pangle init success")
            }

            override fun fail(code: Int, msg: String) {
                Logger.info(TAG, "pangle init fail: $code")
            }
        })
    }

    /**
     * Always returns the same registry that init moves to STARTED.
     */
    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    /**
     * Builds a map from the full key, prefix included, to its parsed JSON. For example,
     * "ad_splash" with a JSON object value is stored under "ad_splash", while a value like "abc"
     * throws and is left out. The map is passed on even if it ends up empty.
     */
    override fun onConfigInfo(remoteConfig: FirebaseRemoteConfig) {
        val adConfigs = HashMap<String, JSONObject>()
        val keys = remoteConfig.getKeysByPrefix("ad_")
        Logger.info("Ad_Sdk", "Ad Configs start-------------------------")
        for (key in keys) {
            val jsonString = remoteConfig.getString(key)
            try {
                // Logged before parsing, so values that fail to parse still appear in the log.
                Logger.info("Ad_Sdk", "$key ---- $jsonString")
                val jsonObject = JSONObject(jsonString)
                adConfigs[key] = jsonObject
            } catch (e: JSONException) {
                // values that are not valid JSON are skipped
            }
        }
        Logger.info("Ad_Sdk", "Ad Configs end-------------------------")
        SdkManager.updateConfig(adConfigs)
    }

    /**
     * A failed fetch does nothing here, and no config is pushed to SdkManager.
     */
    override fun onConfigFetchFailed() {

    }

    private fun initCommerceAdSdk(context: Context) {
        SdkManager.init(context, object : SdkManager.ClientCallback {

            override fun getConfigVersion(): Int {
                // The config version is read from an integer resource.
                return context.resources.getInteger(R.integer.fun_id_105)
            }

            override fun onConfigUpdate(eventName: String, properties: JSONObject) {
                ThinkingTracker.track(eventName, properties)
            }

            // Fallback ad list from bundled resources. For example, adKey "banner" looks up the
            // string "default_banner". It returns null if the resource is missing, if online is
            // not 1, if ad_configs is absent, or if any parse step throws.
            override fun getLocalAds(adKey: String): MutableList<AdCtrlInfo>? {
                val name = DEFAULT_AD_PREFIX + adKey
                // getIdentifier returns 0 when no resource matches, which the id > 0 check treats
                // as "no local config".
                val id = context.resources.getIdentifier(name, "string", AppHolder.appContext.packageName)
                if (id > 0) {
                    try {
                        val json = context.resources.getString(id)
                        val jsonObject = JSONObject(json)
                        // optInt yields 0 for a missing field, so a config without "online" counts
                        // as offline.
                        val isOnline = jsonObject.optInt("online") == 1
                        if (isOnline) {
                            val jsonArray = jsonObject.optJSONArray("ad_configs")
                            if (jsonArray != null) {
                                val temp = ArrayList<AdCtrlInfo>()
                                for (i in 0 until jsonArray.length()) {
                                    // A non-object element makes getJSONObject throw, and the
                                    // catch below then discards the whole list.
                                    temp.add(AdCtrlInfo(adKey, jsonArray.getJSONObject(i)))
                                }
                                // The order is random on each call, so the same bundled list can
                                // come back in a different sequence.
                                temp.shuffle()
                                return temp
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return null
            }
        })
        AdController.getInstance().setup(object : AdController.AdCreator {
            // Returns null when the activity reference is cleared or the activity is finishing, so
            // no request is built for a dead screen.
            override fun createAd(adKey: String, param: AdLoaderBase, adListener: AdEventCallback): AdRequestParam? {
                val activity = param.activityRef.get()
                if (activity != null && !activity.isFinishing) {
                    return AdRequestParam(activity, adKey, adListener)
                }
                return null
            }
        }, object : AdStatusListener {
            override fun onAdLoaded(adBean: AdBean) {
            }

            override fun onAdShowed(adBean: AdBean) {
            }

            // Only REWARD-type ads add to the stored counter, which persists across calls.
            override fun onRewardEarned(adBean: AdBean) {
                //计算有效广告事件
                val resultHolder = adBean.resultHolder
                if (resultHolder != null) {
                    if (resultHolder.adCtrlInfo.adType == AdType.REWARD) {
                        // The counter goes up by one per earned reward, starting from 0 when
                        // unset.
                        val value = AppPrefs.instance.getPref("key_today_reward_video_watch_count", 0) + 1
                        AppPrefs.instance.putPref("key_today_reward_video_watch_count", value)
                        AppPrefs.instance.apply()
                        // Events fire only on exact milestones. For example, the 5th reward sends
                        // rewarded_finished_5, while counts such as 2, 3, 13 or 51 send nothing.
                        when (value) {
                            1 -> logRewardGainEvent(context, "rewarded_finished")
                            5 -> logRewardGainEvent(context, "rewarded_finished_5")
                            6 -> logRewardGainEvent(context, "rewarded_finished_6")
                            7 -> logRewardGainEvent(context, "rewarded_finished_7")
                            8 -> logRewardGainEvent(context, "rewarded_finished_8")
                            9 -> logRewardGainEvent(context, "rewarded_finished_9")
                            10 -> logRewardGainEvent(context, "rewarded_finished_10")
                            11 -> logRewardGainEvent(context, "rewarded_finished_11")
                            12 -> logRewardGainEvent(context, "rewarded_finished_12")
                            15 -> logRewardGainEvent(context, "rewarded_finished_15")
                            20 -> logRewardGainEvent(context, "rewarded_finished_20")
                            25 -> logRewardGainEvent(context, "rewarded_finished_25")
                            30 -> logRewardGainEvent(context, "rewarded_finished_30")
                            40 -> logRewardGainEvent(context, "rewarded_finished_40")
                            50 -> logRewardGainEvent(context, "rewarded_finished_50")
                        }
                    }
                }
            }

            override fun onAdImpressionStarted(adBean: AdBean) {

            }

            override fun onAdClicked(adBean: AdBean) {
            }

            override fun onAdClosed(adBean: AdBean) {
            }

            override fun onAdFailed(adBean: AdBean) {
            }

            // Each paid impression is reported to three services, then the revenue is added to the
            // stored totals.
            override fun onAdRevenue(adBean: AdBean) {
                val resultHolder: AdResultHolder? = adBean.resultHolder
                if (resultHolder != null) {
                    Logger.debug(TAG, "onAdRevenue AdCtrlInfo ${resultHolder.result} codeBitId ${resultHolder.adReturnInfo.codeBitId}")
                    // The title fills in when codeBitId is null, and an empty string is used when
                    // both are null.
                    val bitId: String = resultHolder.adReturnInfo.title ?: ""
                    val codeBitId: String = resultHolder.adReturnInfo.codeBitId ?: bitId
                    val extras: Map<String, Any?> = adBean.extras
                    // Missing location defaults to 1; a present value must be an Int for the cast.
                    val location: Int = (extras["location"] ?: 1) as Int
                    val revenue: Double = resultHolder.adReturnInfo.rating
                    // Revenue is per impression, so multiplying by 1000 gives eCPM; for example,
                    // 0.002 becomes 2.0.
                    val ecpm = revenue * 1000
                    //单个广告event
                    var event = ThinkingTracker.createEvent("ad_impression_revenue")
                    event.put("ad_source", AdManager.getAdSourceName(resultHolder))
                    event.put("ad_source_inner", resultHolder.adReturnInfo.sourceName ?: AdManager.getAdSourceName(resultHolder))
                    event.put("ad_type", AdManager.getAdTypeName(resultHolder))
                    event.put("adsense_id", resultHolder.adCtrlInfo.adId!!)
                    event.put("code_bit_id", codeBitId)
                    event.put("ad_location", AdManager.getRewardTypeName(location))
                    event.put("ad_revenue", revenue)
                    event.put("ecpm", ecpm)
                    event.track()
                    // 上传这个广告revenue到AF
                    val afMap = HashMap<String, Any?>()
                    afMap["af_revenue"] = revenue
                    afMap["af_currency"] = "USD"
                    AppsFlyerLib.getInstance().logEvent(context, "ad_impression_revenue", afMap)
                    //上传GA事件
                    val bundle = Bundle()
                    bundle.putDouble(FirebaseAnalytics.Param.VALUE, revenue)
                    bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD")
                    FirebaseAnalytics.getInstance(context).logEvent("ad_impression_revenue", bundle)

                    //LTV 上报
                    if (revenue >= 0) {
                        // 获取配置
                        val ltvConfig = ConfigRegistry.getComponent(3) as AdValueConfig
                        Logger.debug(TAG, "配置信息 $ltvConfig")
                        // ac3 is a short-cycle total that resets after each report, while ac2 only
                        // ever grows here.
                        var ac3Value = AppPrefs.instance.getPref("key_ad_ac3_value_count", 0.0)
                        val ac2Value = AppPrefs.instance.getPref("key_ad_ac2_value_count", 0.0)
                        Logger.debug(TAG, "当前广告价值:${revenue} ac2.5存储价值:${ac2Value} ac3存储价格:${ac3Value}")
                        ac3Value += revenue
                        val newAc2Value = ac2Value + revenue

                        Logger.debug(TAG, "当前 ac2.5存储价值:${newAc2Value} 当前ac3存储价格:${ac3Value}")
                        AppPrefs.instance.putPref("key_ad_ac2_value_count", newAc2Value)
                        // For example, a stored 0.007 plus 0.004 gives 0.011, so the stored value
                        // resets to 0.0. A stored 0.003 plus 0.004 gives 0.007, which is kept.
                        if (ac3Value >= 0.01) {
                            // 重置
                            Logger.debug(TAG, "上传事件ac3: total_ads_revenue_001 并清空累积价值")
                            AppPrefs.instance.putPref("key_ad_ac3_value_count", 0.0)
                        } else {
                            AppPrefs.instance.putPref("key_ad_ac3_value_count", ac3Value)
                        }
                        // The local ac3Value still holds the pre-reset sum, so the event reports
                        // the full 0.011 rather than 0.
                        if (ac3Value >= 0.01) {
                            //ac3 价值大于0.01上传事件 并清空累积价值
                            event = ThinkingTracker.createEvent("total_ads_revenue_001")
                            event.put("total_ads_revenue_001", ac3Value)
                            event.track()
                            val afMap = HashMap<String, Any?>()
                            afMap["af_revenue"] = ac3Value
                            afMap["af_currency"] = "USD"
                            AppsFlyerLib.getInstance().logEvent(context, "total_ads_revenue_001", afMap)
                            //上传GA事件
                            val bundle = Bundle()
                            bundle.putDouble(FirebaseAnalytics.Param.VALUE, ac3Value)
                            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD")
                            FirebaseAnalytics.getInstance(context).logEvent("total_ads_revenue_001", bundle)
                        }
                        // Each threshold is checked against the same updated total, and each has
                        // its own once-only flag.
                        reportLtvEvent(context, ltvConfig.top50LtvDaily, newAc2Value, "key_ad_event_top_ltv_daily_50", "top50_ltv_daily")
                        reportLtvEvent(context, ltvConfig.top40LtvDaily, newAc2Value, "key_ad_event_top_ltv_daily_40", "top40_ltv_daily")
                        reportLtvEvent(context, ltvConfig.top30LtvDaily, newAc2Value, "key_ad_event_top_ltv_daily_30", "top30_ltv_daily")
                        reportLtvEvent(context, ltvConfig.top20LtvDaily, newAc2Value, "key_ad_event_top_ltv_daily_20", "top20_ltv_daily")
                        reportLtvEvent(context, ltvConfig.top10LtvDaily, newAc2Value, "key_ad_event_top_ltv_daily_10", "top10_ltv_daily")

                        // A single apply persists the totals together with any flags set by
                        // reportLtvEvent.
                        AppPrefs.instance.apply()
                    }
                }
            }

            // Fires only when the threshold is positive, the total has reached it, and its flag is
            // unset. For example, with threshold 0.5 and total 0.52, events are sent and the flag
            // is set, so later calls skip. A threshold of 0 or less disables the event.
            fun reportLtvEvent(context: Context, ltvDaily: Double, newAc2Value: Double, adEventTopLtv: String, ltvEventName: String) {
                Logger.debug(TAG, "ab价值:${ltvDaily} 事件类型$ltvEventName 是否已经上传${AppPrefs.instance.getPref(adEventTopLtv, false)}")
                if (ltvDaily > 0 && newAc2Value >= ltvDaily && !AppPrefs.instance.getPref(adEventTopLtv, false)) {
                    // 事件未上传
                    Logger.debug(TAG, "上传事件:$ltvEventName")
                    val event = ThinkingTracker.createEvent(ltvEventName)
                    event.track()
                    AppsFlyerLib.getInstance().logEvent(context, ltvEventName, null)
                    FirebaseAnalytics.getInstance(context).logEvent(ltvEventName, null)
                    // The flag is only put here and is persisted by the caller's apply.
                    AppPrefs.instance.putPref(adEventTopLtv, true)
                }
            }
        })
    }

    /**
     * Milestone rewards go to AppsFlyer and Firebase only, with no parameters, and nothing is sent
     * to ThinkingTracker.
     */
    private fun logRewardGainEvent(context: Context, eventName: String) {
        AppsFlyerLib.getInstance().logEvent(context, eventName, null)
        FirebaseAnalytics.getInstance(context).logEvent(eventName, null)
    }

}

/*
 * Starts ad requests, shows ready ads through AdController, and keeps daily reward-ad show counts
 * in AppPrefs so it can pick the ad labels shown to the user. showRewardAd wraps the caller's
 * callback and listener, then calls requestAd. requestAd shows an ad only when the ad is ready,
 * the app is in the foreground and canShow allows it. Each reward ad shown from AdMob, or from
 * AppLovin serving AdMob or Google Ad Manager, raises a same-day counter. isAdmobRewardLimited and
 * isGamRewardLimited compare that counter with caps from FuncConfig. The text getters read those
 * limits and the splash counter to choose string resources.
 */
package ads.manager

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import ad.control.AdSource
import ad.control.AdType
import ad.show.AdBean
import ad.show.AdShowUtil
import ads.remoteconfig.AdConfigListener
import ads.remoteconfig.FuncConfig
import ads.wrapper.AdResultHolder
import app.bootstrap.AppHolder
import app.font.ElapsedTimeClock
import app.font.AppStateChecker
import app.prefs.AppPrefs
import com.poc.ad.sdk.extend.AdController
import config.registry.ConfigRegistry
import fruittycoon.android.R

object AdManager {

    @JvmStatic
    fun showAd(activity: Activity, adKey: String, adType: Int) {
        // Delegates straight to showAdImmediately; no callback or listener is attached, so the
        // caller hears nothing about the result.
        showAdImmediately(activity, adKey, adType)
    }

    @JvmStatic
    fun showAdImmediately(activity: Activity, adKey: String, adType: Int) {
        // The request's placement id is the label from getRewardTypeName, set in AdLoadRequest's
        // init.
        val request = AdLoadRequest(activity, adKey, adType)
        AdController.getInstance().requestAd(request)
    }

    @JvmStatic
    fun showRewardAd(
        activity: Activity,
        owner: LifecycleOwner,
        adKey: String,
        callback: AdCallback?,
        listener: AdBean.Listener?,
        adType: Int // 1001 开屏，1008 插屏
    ) {
        // Both wrapper objects forward to the possibly null caller objects, so requestAd always
        // receives non-null ones; the listener wrapper also updates the daily reward counters.
        requestAd(activity, owner, adKey, object : AdCallback {
            // When there is no caller callback, canShow answers true and the ad is allowed.
            override fun canShow(): Boolean {
                callback?.let {
                    return it.canShow()
                } ?: return true
            }

            override fun onAdShowFailed(errorCode: Int) {
                callback?.onAdShowFailed(errorCode)
            }

            override fun onAdShowSuccess() {
                callback?.onAdShowSuccess()
            }
        }, object : AdBean.Listener {
            override fun onAdLoadFailed(adBean: AdBean) {
                listener?.onAdLoadFailed(adBean)
            }

            override fun onVideoPlayFinished() {
                listener?.onVideoPlayFinished()
            }

            override fun onAdClicked(adBean: AdBean) {
                listener?.onAdClicked(adBean)
            }

            override fun onRewardVerified(isFinish: Boolean) {
                listener?.onRewardVerified(isFinish)
            }

            override fun onAdShown(adBean: AdBean) {
                listener?.onAdShown(adBean)
                val data = adBean.resultHolder!!
                // Only reward ads are counted; other ad types shown through this path leave the
                // counters untouched.
                val isReward = data.adCtrlInfo.adType == AdType.REWARD
                if (isReward) {
                    val curTime = System.currentTimeMillis()
                    val source = data.adCtrlInfo.adSource
                    val sourceName = data.adReturnInfo.sourceName
                    // AppLovin reporting the network name "Google AdMob" counts against the AdMob
                    // cap, the same as a direct AdMob source.
                    val isAdMobWithAppLovin =
                        source == AdSource.APPLOVIN && "Google AdMob" == sourceName
                    if (source == AdSource.ADMOB || isAdMobWithAppLovin) {
                        val lastShowTime = AppPrefs.instance.getPref(
                            "key_admob_reward_last_show_time", 0L
                        )
                        var showCount = AppPrefs.instance.getPref(
                            "key_admob_reward_show_count", 0
                        )
                        // Shows on the same day raise the stored count; the first show on a new
                        // day restarts it at 1. Example: count 2 with the last show earlier today
                        // becomes 3; count 7 from yesterday becomes 1.
                        if (ElapsedTimeClock.isSameDay(curTime, lastShowTime)) {
                            showCount++
                        } else {
                            showCount = 1
                        }
                        // The last show time is rewritten on every counted show, so the next
                        // isSameDay check compares against this show.
                        AppPrefs.instance.putPref(
                            "key_admob_reward_last_show_time", curTime
                        )
                        AppPrefs.instance.putPref(
                            "key_admob_reward_show_count", showCount
                        )
                        AppPrefs.instance.apply()
                    } else if (source == AdSource.APPLOVIN && "Google Ad Manager" == sourceName) {
                        val lastShowTime = AppPrefs.instance.getPref(
                            "key_gam_reward_last_show_time", 0L
                        )
                        var showCount = AppPrefs.instance.getPref(
                            "key_gam_reward_show_count", 0
                        )
                        if (ElapsedTimeClock.isSameDay(curTime, lastShowTime)) {
                            showCount++
                        } else {
                            showCount = 1
                        }
                        AppPrefs.instance.putPref(
                            "key_gam_reward_last_show_time", curTime
                        )
                        AppPrefs.instance.putPref(
                            "key_gam_reward_show_count", showCount
                        )
                        AppPrefs.instance.apply()
                    }
                }
            }

            override fun onAdClosed() {
                listener?.onAdClosed()
            }
        }, adType)
    }

    @JvmStatic
    fun requestAd(
        activity: Activity,
        owner: LifecycleOwner,
        adKey: String,
        callback: AdCallback?,
        listener: AdBean.Listener?,
        adType: Int
    ) {
        val request = AdLoadRequest(activity, adKey, adType)
        // The loader is created for the given lifecycle owner; the lambda receives the request id
        // and whether an ad is ready.
        AdController.getInstance().createLoaderForOwner(owner)
            .requestAd(request) { id, ready ->
                if (ready &&
                    AppStateChecker.isAppInForeground(activity.applicationContext, activity.packageName)
                ) {
                    // canShow is consulted only after the readiness and foreground checks pass; a
                    // refusal reports code 2, and a missing callback counts as permission.
                    if (callback == null || callback.canShow()) {
                        val adData =
                            AdController.getInstance().takeReadyBean(id, 0)
                        // If no ready bean or result holder is found, the show fails as not ready.
                        if (adData != null) {
                            // The listener is set on the bean before showing, so later load, show,
                            // reward and close events reach it.
                            adData.listener = listener
                        }
                        adData?.let {
                            // The ad type is stored under "location" in the bean's extras and is
                            // also passed as AdShowRequest's adType, which turns it into the
                            // getRewardTypeName label.
                            adData.resultHolder?.let { result ->
                                adData.extras.put("location", adType)
                                AdShowUtil.show(
                                    AdShowRequest(
                                        activity,
                                        result,
                                        adType = adType
                                    )
                                )
                                // Success is reported as soon as AdShowUtil.show returns, not from
                                // the listener's onAdShown.
                                callback?.onAdShowSuccess()
                            }
                        } ?: callback?.onAdShowFailed(3)
                    } else {
                        callback?.onAdShowFailed(2)
                    }
                } else {
                    // Code 3 covers both an ad that is not ready and an app that is in the
                    // background.
                    callback?.onAdShowFailed(3)
                }
            }
    }

    /**
     * True only when the last counted AdMob reward show was today and the count has reached
     * admobShowNumber; a cap of -1, the FuncConfig default, disables the limit. Example: a cap of
     * 5 with 5 shows today is limited, but 5 shows yesterday is not.
     */
    val isAdmobRewardLimited: Boolean
        get() {
            val curTime = System.currentTimeMillis()
            val rewardTime = AppPrefs.instance.getPref(
                "key_admob_reward_last_show_time", 0L
            )
            val rewardNumber = AppPrefs.instance.getPref(
                "key_admob_reward_show_count", 0
            )
            var isLimited = false
            if (ElapsedTimeClock.isSameDay(curTime, rewardTime)) {
                val funcConfigBean = ConfigRegistry.getComponent(1) as FuncConfig
                if (funcConfigBean.admobShowNumber > -1) {
                    if (rewardNumber >= funcConfigBean.admobShowNumber) {
                        isLimited = true
                    }
                }
            }
            return isLimited
        }

    /**
     * Follows the same rule as isAdmobRewardLimited, using the gam keys and gamShowNumber.
     */
    val isGamRewardLimited: Boolean
        get() {
            val curTime = System.currentTimeMillis()
            val rewardTime = AppPrefs.instance.getPref(
                "key_gam_reward_last_show_time", 0L
            )
            val rewardNumber = AppPrefs.instance.getPref(
                "key_gam_reward_show_count", 0
            )
            var isLimited = false
            if (ElapsedTimeClock.isSameDay(curTime, rewardTime)) {
                val funcConfigBean = ConfigRegistry.getComponent(1) as FuncConfig
                if (funcConfigBean.gamShowNumber > -1) {
                    if (rewardNumber >= funcConfigBean.gamShowNumber) {
                        isLimited = true
                    }
                }
            }
            return isLimited
        }

    /**
     * Limited once the stored interstitial count reaches 3 on the same day as the last recorded
     * show; the cap of 3 is fixed here and not read from FuncConfig. Example: count 3 today is
     * limited, count 5 from yesterday is not.
     */
    val isInterstitialLimited: Boolean
        get() {
            val times: Int
            val curTime = System.currentTimeMillis()
            val interstitialTime = AppPrefs.instance.getPref(
                "key_interstitial_last_show_time", 0L
            )
            val interstitialNumberPref = AppPrefs.instance.getPref(
                "key_interstitial_show_count", 0
            )
            times = if (ElapsedTimeClock.isSameDay(
                    curTime, interstitialTime
                )
            ) interstitialNumberPref else 0
            return ElapsedTimeClock.isSameDay(curTime, interstitialTime) && times >= 3
        }

    /**
     * Returns registry component 0; the cast throws ClassCastException if that component is not an
     * AdConfigListener.
     */
    fun getAdConfig(): AdConfigListener {
        return ConfigRegistry.getComponent(0) as AdConfigListener
    }

    /**
     * 获取广告平台
     * @param adData AdResultHolder
     * @return String
     */
    fun getAdSourceName(adData: AdResultHolder): String {
        // AdSource values other than AppLovin and AdMob map to an empty name.
        val source = adData.adCtrlInfo.adSource
        return when (source) {
            AdSource.APPLOVIN -> "applovin"
            AdSource.ADMOB -> "admob"
            else -> ""
        }
    }

    /**
     * 获取内容类型
     * @param adData AdResultHolder
     * @return String
     */
    fun getAdTypeName(adData: AdResultHolder): String {
        // Maps the four handled AdType values to Chinese labels; any other type gives an empty
        // string.
        val type = adData.adCtrlInfo.adType
        return when (type) {
            AdType.SPLASH -> "开屏"
            AdType.INTERSTITIAL -> "插屏"
            AdType.REWARD -> "激励视频"
            AdType.NATIVE_TEMPLATE -> "模板信息流"
            else -> ""
        }
    }

    /**
     * Reaching either Google cap switches the text to the ad_reward_no_google string.
     */
    val rewardAdText: String
        get() {
            return if (isAdmobRewardLimited || isGamRewardLimited) {
                AppHolder.appContext.getString(R.string.ad_reward_no_google)
            } else {
                AppHolder.appContext.getString(R.string.ad_reward)
            }
        }

    val interstitialAdText: String
        get() {
            return AppHolder.appContext.getString(R.string.ad_interstitial)
        }

    /**
     * Types 1001 and 1011 use the splash text and 1008 to 1010 the interstitial text; every other
     * value, unknown ones included, gets the reward text.
     */
    fun getAdTitle(adType: Int): String {
        return when (adType) {
            1001,
            1011 -> {
                splashAdText
            }

            1008,
            1009,
            1010 -> {
                interstitialAdText
            }

            else -> {
                rewardAdText
            }
        }
    }

    /**
     * Splash counting applies only during the first admobSplashDay days, measured from the start
     * of the first-run day; after that the plain splash string is always returned.
     */
    val splashAdText: String
        get() {
            val configBean = ConfigRegistry.getComponent(1) as FuncConfig
            val firstRunTime =
                AppPrefs.instance.getPref("key_first_run_time", 0L)
            val startOfCurDate = ElapsedTimeClock.startOfDay(firstRunTime)
            // Example: admobSplashDay 3 adds 3 × 86,400,000 = 259,200,000 ms to the start of the
            // first-run day.
            val timeLimit =
                startOfCurDate + configBean.admobSplashDay * (24 * 60 * 60 * 1000L)
            val curTime = System.currentTimeMillis()

            if (curTime < timeLimit) {
                val rewardTime = AppPrefs.instance.getPref(
                    "key_admob_splash_last_show_time", 0L
                )
                val rewardNumber = AppPrefs.instance.getPref(
                    "key_admob_splash_show_count", 0
                )

                // Inside that window the limit is hit when today's splash count reaches
                // admobSplashDailyNumber; with the default of 1, a single show today is enough.
                val isLimited = if (ElapsedTimeClock.isSameDay(curTime, rewardTime)) {
                    rewardNumber >= configBean.admobSplashDailyNumber
                } else {
                    false
                }

                if (isLimited) {
                    return AppHolder.appContext.getString(R.string.ad_splash_no_admob)
                } else {
                    return AppHolder.appContext.getString(R.string.ad_splash)
                }
            } else {
                return AppHolder.appContext.getString(R.string.ad_splash)
            }
        }

    /**
     * Unlisted values fall back to the unknown label; these labels become placement ids and the
     * name passed to AdShowParam.
     */
    fun getRewardTypeName(adType: Int): String {
        return when (adType) {
            1001 -> "开屏"
            1002 -> "额外现金奖励"
            1003 -> "等级奖励翻倍"
            1004 -> "获得锤子道具"
            1005 -> "获得万能水果道具"
            1006 -> "复活"
            1007 -> "登录奖励翻倍"
            1008 -> "升级弹框插屏"
            1009 -> "西瓜插屏"
            1010 -> "退出提现页插屏"
            1011 -> "插屏开屏"
            1012 -> "转盘抽奖"
            1013 -> "等级奖励翻倍新样式"
            1014 -> "赢得更多弹窗"
            1015 -> "消除木头"
            else -> "未知"
        }
    }
}

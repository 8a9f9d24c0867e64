/*
 * A full-screen launch overlay that can first ask for privacy agreement, then runs a progress bar
 * of up to 15 seconds while a splash ad loads, and finally shows the ad or hides itself. Control
 * runs from show() through startLoaders() and startLoadAd() to onLoadFinish(). From there it
 * either goes to showSplashAd() and then to processAdClose() when the ad closes, or goes straight
 * to hide(). The caller's callback runs once the ad closes or the layer hides without one.
 * Companion state is process-wide: a set of started activities and flags that allow an ad on a
 * return from background. The host activity must forward onStart before onResume, and onStop, so
 * that a hot-boot load is considered and interruptions are tracked.
 */
package com.game.fruittycoon.splash

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.game.fruittycoon.R
import com.game.fruittycoon.application.MainApp
import com.game.fruittycoon.view.StrokeTextView
import com.game.fruittycoon.web.WebViewActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.poc.ad.sdk.extend.AdController

import lib.log.android.core.printer.Logger
import lib.game.app.install.InstallInfo
import ads.manager.AdLoadRequest
import ads.manager.AdShowRequest
import ads.manager.AdManager
import app.tracking.ChannelTracker
import app.tracking.RemoteConfig
import app.tracking.SdkBootstrap
import app.tracking.ThinkingTracker
import app.prefs.AppPrefs
import app.trigger.ActionTrigger
import app.font.AppStateChecker
import app.font.DeviceUtils
import app.font.ElapsedTimeClock
import app.lifecycle.EmptyLifecycleCallbacks
import ad.control.AdSource
import ad.control.AdType
import ad.show.AdBean
import ad.show.AdShowUtil

import org.greenrobot.eventbus.EventBus

import java.lang.ref.WeakReference

import kotlin.math.roundToInt

/**
 * Overlay that returns true from onTouchEvent, so touches its children leave unhandled never reach
 * views behind it while it is visible.
 */
class SplashAdLayer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Static state shared by every layer instance and by the lifecycle callbacks.
     */
    companion object {
        /**
         * Turned on only by a finished cold-boot load in onLoadFinish, and turned off again when
         * show() has to display the agreement.
         */
        fun isAutoLoadEnabled(): Boolean = sIsAutoLoadHotBootAdEnable
        /**
         * Hash codes of activities that are started and not yet stopped; onResume treats a size of
         * one as the only visible activity.
         */
        val sActivityHashSet = HashSet<Int>()

        /**
         * Must be registered once on the Application before activities start, or the set and the
         * hot-boot flag stay empty or false.
         */
        fun registerHotBootCallbacks(application: Application) {
            //记录当前的Activity hashcode
            application.registerActivityLifecycleCallbacks(object : EmptyLifecycleCallbacks() {
                override fun onActivityStarted(activity: Activity) {
                    sActivityHashSet.add(activity.hashCode())
                }

                // Android starts the next activity before it stops the previous one. Going from A
                // to B gives {A,B} and then {B}, so the flag is not re-armed. Leaving the app
                // gives an empty set and re-arms it.
                override fun onActivityStopped(activity: Activity) {
                    sActivityHashSet.remove(activity.hashCode())
                    sCanLoadHotBootAd = false
                    // The flag stays false until a cold-boot load has finished once, because only
                    // onLoadFinish with isColdBoot sets auto-load on.
                    if (isAutoLoadEnabled() && sActivityHashSet.isEmpty()) {
                        sCanLoadHotBootAd = true
                    }
                }
            })
        }

        /**
         * Set by every hide() call, including the silent one run from onFinishInflate.
         */
        fun hasFinishedOnce(): Boolean = isFinishOnce
        /**
         * Reads the most recently attached layer; with none attached the -1 fallback never equals
         * VISIBLE, so the result is false.
         */
        fun isLayerVisible(): Boolean = (layerRef?.get()?.visibility ?: -1) == VISIBLE

        private var sIsAutoLoadHotBootAdEnable = false
        private var isFinishOnce = false
        private var sOnStopTime: Long = 0
        private var sCanLoadHotBootAd: Boolean = false
        /**
         * Weak, so this static does not keep the view or its activity alive.
         */
        private var layerRef: WeakReference<SplashAdLayer>? = null
        const val TAG: String = "SplashAdLayer"
        /**
         * Number of retries after the first failure, so at most three requests are made per load.
         */
        const val LOAD_AD_RETRY_COUNT = 2
        /**
         * 15000 ms: the whole budget for config wait, requests and retries, measured from
         * startLoading().
         */
        const val MAX_WAITING_DURATION = 15 * 1000L
    }
    private var maxWaitingDuration = MAX_WAITING_DURATION
    /**
     * Guards startLoading() so that a second call neither restarts the clock nor posts the ticker
     * twice.
     */
    private var isLoading: Boolean = false
    private var loadStartTime: Long = 0
    /**
     * Pending completion. It is nulled after each hand-off so the timer and a late result don't
     * both invoke it.
     */
    private var loadCallback: (() -> Unit)? = null
    private var isShowingAd: Boolean = false
    /**
     * Armed by onStart and consumed by the first onResume after it, so later resumes without a
     * stop/start do nothing.
     */
    private var readyToLoadAd: Boolean = false
    private var progress: Int = 0
    private var isColdBoot = false

    private var showStartTime = 0L
    /**
     * Runs every 100 ms on the view's thread. With max 100 and 4500 ms elapsed, progress is
     * 100*4500/15000 = 30. At the limit it calls onLoadFinish with the stored callback, which
     * shows an ad only if one became ready in the meantime.
     */
    private val loadingRunnable = object : Runnable {
        @SuppressLint("SetTextI18n")
        override fun run() {
            // If the progress bar is missing, nothing happens and the ticker is not posted again.
            findViewById<ProgressBar>(R.id.progress_bar)?.also {
                val costTime = System.currentTimeMillis() - loadStartTime
                if (costTime >= maxWaitingDuration) {
                    progress = it.max
                    onLoadFinish(isColdBoot, loadCallback)
                    loadCallback = null
                    isLoadTimeout = true
                    isLoading = false
                    Logger.log(TAG, "timeout!!!")

                } else {
                    progress = (it.max * 1.0f * costTime / maxWaitingDuration).roundToInt()
                }

                // The animated setProgress overload exists only from API 24 (N).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    findViewById<ProgressBar>(R.id.progress_bar)?.setProgress(progress, true)
                } else {
                    findViewById<ProgressBar>(R.id.progress_bar)?.progress = progress
                }
                // Reposting stops at the timeout; stopLoading() removes any pending tick earlier.
                if (costTime < maxWaitingDuration) {
                    postDelayed(this, 100)
                }
            }
        }
    }

    private var isLoadTimeout = false

    /**
     * Turns the agreement phrase inside the privacy text into a link that opens WebViewActivity on
     * the policy URL.
     */
    private fun initPrivacyContent(promoView: View) {
        val content = context.getString(fruittycoon.android.R.string.privacy_content)
        val contentSpanned = SpannableString(content)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("key_url", context.getString(fruittycoon.android.R.string.privacy_policy_url))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }

            // super is not called, so only the underline is applied and the text keeps the
            // TextView's own color.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
            }
        }
        val agreementText = context.getString(fruittycoon.android.R.string.mine_privacy_agreement)
        // If the agreement text is not found inside the content string, agreementStart is -1 and
        // setSpan throws, so both strings must stay in step across translations.
        val agreementStart = content.indexOf(agreementText)
        contentSpanned.setSpan(clickableSpan, agreementStart, agreementStart + agreementText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        promoView.findViewById<TextView>(R.id.tv_privacy_content)!!.text = contentSpanned
        promoView.findViewById<TextView>(R.id.tv_privacy_content)!!.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight keeps a tapped link from flashing a selection color.
        promoView.findViewById<TextView>(R.id.tv_privacy_content)!!.highlightColor = Color.TRANSPARENT
    }

    /**
     * Builds the reason codes for tracking events. If the channel is unidentified and the device
     * is offline, "1#6#" becomes "1#6". With no condition met, the result is "0".
     */
    private fun obtainExitStatus(): String {
        val stringBuilder = StringBuilder()
        //1. channel identification failed
        if (!ChannelTracker.isIdentified) {
            stringBuilder.append("1#")
        }

        //3. remoteConfig request failed
        if (!RemoteConfig.getInstance().isFetched) {
            stringBuilder.append("3#")
        }

        //5. ad is being shown
        if (isShowingAd) {
            stringBuilder.append("5#")
        }

        //6. Disconnected from network
        if (!DeviceUtils.isNetworkConnected(context)) {
            stringBuilder.append("6#")
        }

        if (stringBuilder.isEmpty()) {
            stringBuilder.append("0")
        }

        //remove the trailing "#"
        val status = stringBuilder.trimEnd('#')

        return status.toString()
    }

    /**
     * A ready bean shows the ad and defers the callback until the ad closes. Without one, the
     * layer hides and the callback runs at once. A cold boot enables auto-load either way.
     */
    private fun onLoadFinish(isColdBoot: Boolean, callback: (() -> Unit)?) {
        progress = findViewById<ProgressBar>(R.id.progress_bar)?.max ?: 0

        val placeId = AdManager.splashAdText
        val bean = AdController.getInstance().takeReadyBean(placeId)
        if (bean != null) {
            showSplashAd(isColdBoot, bean, callback)
        } else {
            hide(isColdBoot, true)
            callback?.invoke()
        }

        if (isColdBoot) {
            sIsAutoLoadHotBootAdEnable = true
        }
    }

    private fun processAdClose(isColdBoot: Boolean) {
        isShowingAd = false
        hide(isColdBoot, true)
    }

    /**
     * Installs the listener before showing. A failed load is routed to onAdClosed, so the layer
     * still hides and the callback still runs.
     */
    private fun showSplashAd(isColdBoot: Boolean, adBean: AdBean, callback: (() -> Unit)?) {
        adBean.listener = object : AdBean.Listener {
            override fun onAdLoadFailed(adBean: AdBean) {
                onAdClosed()
            }

            override fun onAdShown(adBean: AdBean) {
                isShowingAd = true
                // && binds tighter than ||, so this counts SPLASH ads from ADMOB, or from APPLOVIN
                // when the returned source name matches. Last show yesterday with count 3 gives 1;
                // last show today gives 4.
                if (adBean.resultHolder!!.adCtrlInfo.adType == AdType.SPLASH && (adBean.resultHolder!!.adCtrlInfo.adSource == AdSource.ADMOB || adBean.resultHolder!!.adCtrlInfo.adSource == AdSource.APPLOVIN && adBean.resultHolder!!.adReturnInfo.sourceName == "Google AdMob")) {
                    val now: Long = System.currentTimeMillis()
                    val prevShowTime = AppPrefs.instance.getPref("key_admob_splash_last_show_time", 0L)
                    val prevShowCount = AppPrefs.instance.getPref("key_admob_splash_show_count", 0)
                    val isToday: Boolean = ElapsedTimeClock.isSameDay(now, prevShowTime)
                    val showCount: Int = if (isToday) prevShowCount + 1 else 1
                    AppPrefs.instance.putPref("key_admob_splash_last_show_time", now)
                    AppPrefs.instance.putPref("key_admob_splash_show_count", showCount)
                    AppPrefs.instance.apply()
                }
            }

            override fun onAdClosed() {
                processAdClose(isColdBoot)
                callback?.invoke()
            }
        }

        // Background drawn behind the ad inside the container; hide() resets it to transparent.
        findViewById<FrameLayout?>(R.id.fullscreen_splash_container)?.setBackgroundResource(fruittycoon.android.R.drawable.ad_banner_bg)
        // The layer must sit in an Activity context, or this cast throws.
        AdShowUtil.show(
            AdShowRequest(
                context as Activity,
                adBean.resultHolder!!,
                findViewById(R.id.fullscreen_splash_container),
                1001,
                hashMapOf(
                    "app_open_ad_type" to if (isColdBoot) "冷启动" else "home键退出后进入"
                )
            )
        )
    }

    /**
     * Retries recurse with retryCount - 1 and the original callback, which re-stores loadCallback;
     * the timer keeps running across retries.
     */
    fun startLoadAd(fromAgreement: Boolean, isColdBoot: Boolean, retryCount: Int, callback: (() -> Unit)?) {
        Logger.log(TAG, "startLoadAd")
        val placeId = AdManager.splashAdText

        // A bean cached by an earlier request skips the network and is shown at once.
        if (AdController.getInstance().hasReadyBean(placeId)) {
            onLoadFinish(isColdBoot, callback)
            stopLoading()
            loadCallback = null
            progress = findViewById<ProgressBar>(R.id.progress_bar)!!.max
        } else {
            // Offline, no request is made and the layer hides immediately.
            if (!DeviceUtils.isNetworkConnected(context)) {
                hide(isColdBoot, true)
                callback?.invoke()
                stopLoading()
                loadCallback = null
                progress = findViewById<ProgressBar>(R.id.progress_bar)!!.max
                return
            }
            loadCallback = callback
            val loader = AdController.getInstance().createLoaderForView(this)
            loader.requestAd(AdLoadRequest(context as Activity, placeId, 1001).apply {
                container = findViewById<FrameLayout>(R.id.fullscreen_splash_container)
            }) { _, success ->
                progress = findViewById<ProgressBar>(R.id.progress_bar)!!.max
                // A result that arrives while an ad is on screen only stops the timer and releases
                // whatever callback is still stored.
                if (!isShowingAd) {
                    // A result that arrives after the layer was hidden, or while the app is in the
                    // background, is dropped; a layer still visible hides instead of showing an ad
                    // over nothing, one already hidden (by the timeout) is not hidden again.
                    if (visibility == View.VISIBLE && AppStateChecker.isAppInForeground(context, context.packageName)) {
                        if (success) {
                            stopLoading()
                            onLoadFinish(isColdBoot, loadCallback)
                            loadCallback = null
                        } else {
                            // Starting from LOAD_AD_RETRY_COUNT 2, a failure retries with 1 and
                            // then 0; the next failure hides the layer.
                            if (retryCount > 0) {
                                startLoadAd(fromAgreement, isColdBoot, retryCount - 1, callback)
                            } else {
                                stopLoading()
                                hide(isColdBoot, true)
                                loadCallback?.invoke()
                                loadCallback = null
                            }
                        }
                    } else {
                        stopLoading()
                        if (visibility == View.VISIBLE) hide(isColdBoot, true)
                        loadCallback?.invoke()
                        loadCallback = null
                    }
                } else {
                    stopLoading()
                    loadCallback?.invoke()
                    loadCallback = null
                }
            }
        }
    }

    /**
     * A cold boot waits for the remote config result, success or failure, before the first
     * request; a hot boot requests at once. Both config paths skip the request if the timeout
     * already hid the layer.
     */
    private fun startLoaders(fromAgreement: Boolean, isColdBoot: Boolean, callback: (() -> Unit)?) {
        startLoading()
        if (isColdBoot) {
            // Stored now, so that the timer can still deliver it if config never answers within
            // the budget.
            loadCallback = callback
            RemoteConfig.getInstance().addListener(object : RemoteConfig.ConfigListener {
                override fun onConfigInfo(remoteConfig: FirebaseRemoteConfig) {
                    if (visibility == View.VISIBLE) {
                        startLoadAd(fromAgreement, isColdBoot, LOAD_AD_RETRY_COUNT, callback)
                    }
                    // Removal is posted, so it runs after this callback returns rather than inside
                    // it.
                    post {
                        RemoteConfig.getInstance().removeListener(this)
                    }
                }

                override fun onConfigFetchFailed() {
                    if (visibility == View.VISIBLE) {
                        startLoadAd(fromAgreement, isColdBoot, LOAD_AD_RETRY_COUNT, callback)
                    }
                    post {
                        RemoteConfig.getInstance().removeListener(this)
                    }
                }
            })
        } else {
            startLoadAd(fromAgreement, isColdBoot, LOAD_AD_RETRY_COUNT, callback)
        }
    }

    /**
     * Reveals the loading views, starts the clock and posts the first tick immediately.
     */
    private fun startLoading() {
        if (!isLoading) {
            isLoading = true
            progress = 0
            loadStartTime = System.currentTimeMillis()
            findViewById<ProgressBar>(R.id.progress_bar)!!.visibility = View.VISIBLE
            findViewById<StrokeTextView>(R.id.tv_splash_tips)!!.visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.lottie_fruit)!!.visibility = View.VISIBLE
            post(loadingRunnable)
            findViewById<LottieAnimationView>(R.id.lottie_fruit)!!.playAnimation()
        }
    }

    /**
     * Stops the ticker and the animation but leaves the loading views and progress value as they
     * are.
     */
    private fun stopLoading() {
        findViewById<LottieAnimationView>(R.id.lottie_fruit)!!.cancelAnimation()
        removeCallbacks(loadingRunnable)
        isLoading = false
    }

    /**
     * INVISIBLE, not GONE, keeps the layout measured. Clearing the container drops any ad view
     * added there.
     */
    fun hide(isColdBoot: Boolean, postEvent: Boolean) {
        isFinishOnce = true
        findViewById<FrameLayout?>(R.id.fullscreen_splash_container)?.removeAllViews()
        findViewById<FrameLayout?>(R.id.fullscreen_splash_container)?.setBackgroundColor(Color.TRANSPARENT)
        visibility = View.INVISIBLE

        // The silent hide at inflate posts no event and ends no launch, so it tracks no
        // launching_end.
        if (!postEvent) return
        EventBus.getDefault().post(ActionTrigger(3).apply { setEnabled(isColdBoot) })

        // Defaults to true, so only the first launch end ever reports as first; the flag is then
        // stored as false.
        val isFirstLaunch: Boolean = AppPrefs.instance.getPref("key_first_launching_end", true)
        ThinkingTracker.createEvent("launching_end").apply {
            put("startup_state", if (isColdBoot) "冷启动" else "热启动")
            put("is_first_time", if (isFirstLaunch) "首次" else "非首次")
            // Seconds since show(), e.g. 2500 ms gives "2.5".
            put("time_consumes", ((System.currentTimeMillis() - showStartTime) / 1000f).toString())
            put("timeout_reason", obtainExitStatus())
            track()
        }
        if (isFirstLaunch) {
            AppPrefs.instance.putPref("key_first_launching_end", false)
            AppPrefs.instance.apply()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The latest attached layer wins the static reference.
        layerRef = WeakReference(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Cleared only if the reference still points here, so an older layer detaching cannot wipe
        // a newer one's reference.
        if (layerRef?.get() == this) {
            layerRef = null
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The layer starts hidden without posting an event or tracking a launching_end. It
        // becomes visible only through show().
        hide(true, false)
    }

    /**
     * Guards in order: a start must precede this resume, the SDK must be initialized, no cold-boot
     * load may still be running, and no ad may be showing.
     */
    fun onResume() {
        if (readyToLoadAd) {
            readyToLoadAd = false
        } else {
            return
        }
        if (!SdkBootstrap.isInitialized) {
            return
        }
        if ((isLoading && !sIsAutoLoadHotBootAdEnable) || isShowingAd) {
            return
        }
        // The resumed activity is already counted, so a size of one means no other activity is
        // started. A return from background with the flags armed and ads enabled shows a hot-boot
        // layer; otherwise the sticky ActionTrigger(4) is posted.
        if (sActivityHashSet.size == 1) {
            if (sCanLoadHotBootAd && sIsAutoLoadHotBootAdEnable && AdManager.getAdConfig().enabled) {
                show(false, null)
            } else {
                EventBus.getDefault().postSticky(ActionTrigger(4).apply { setEnabled(!sCanLoadHotBootAd) })
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    fun onStart() {
        readyToLoadAd = true
    }

    /**
     * Tracks an interruption only when the layer is visible, i.e. the app was left mid-launch.
     */
    fun onStop() {
        sOnStopTime = System.currentTimeMillis()
        Logger.log(TAG, "onStop")
        if (isLayerVisible()) {
            ThinkingTracker.createEvent("launching_interrupt").apply {
                // startup_state here comes from a one-time preference, not from isColdBoot, so
                // only the first interrupt ever reports a cold boot.
                put("startup_state", if (AppPrefs.instance.getPref("key_first_launching_interrupt", true)) "冷启动" else "热启动")
                put("is_first_time", if (InstallInfo.isFirstOpen) "首次" else "非首次")
                put("time_consumes", ((System.currentTimeMillis() - showStartTime) / 1000f).toString())
                put("timeout_reason", obtainExitStatus())
                track()
            }

            AppPrefs.instance.putPref("key_first_launching_interrupt", false)
            AppPrefs.instance.apply()
        }
    }

    /**
     * Public entry point: isColdBoot decides the config wait and tracking labels, and callback
     * runs once the launch flow ends. Without stored agreement, loading waits for a confirmed
     * click; otherwise it starts at once.
     */
    fun show(isColdBoot: Boolean, callback: (() -> Unit)?) {
        showStartTime = System.currentTimeMillis()
        this.isColdBoot = isColdBoot
        visibility = View.VISIBLE
        //show agreement
        if (!AppPrefs.instance.getPref("key_user_agreed", false)) {
            findViewById<ProgressBar>(R.id.progress_bar)!!.visibility = View.GONE
            findViewById<StrokeTextView>(R.id.tv_splash_tips)!!.visibility = View.GONE
            val promotion = findViewById<ViewStub>(R.id.vs_privacy_layout)!!.inflate()
            initPrivacyContent(promotion)
            findViewById<StrokeTextView>(R.id.tv_btn_confirm)!!.setOnClickListener {
                if (findViewById<AppCompatCheckBox>(R.id.check_btn)!!.isChecked) {
                    promotion.visibility = View.GONE
                    AppPrefs.instance.putPref("key_user_agreed", true)
                    AppPrefs.instance.apply()
                    if (SdkBootstrap.isAgreementAccepted) {
                        MainApp.initLibraries(context)
                    }
                    startLoaders(true, isColdBoot, callback)
                } else {
                    // Vertical shake of sw_10dp: CycleInterpolator(1) swings out and back in each
                    // 100 ms run, and repeatCount 4 gives five runs.
                    val mAnim = TranslateAnimation(
                        0f, 0f, 0f, resources.getDimension(fruittycoon.android.R.dimen.sw_10dp)
                    ).apply {
                        duration = 100
                        interpolator = CycleInterpolator(1f)
                        repeatCount = 4
                    }

                    promotion.findViewById<LinearLayout>(R.id.agreement_line)!!.startAnimation(mAnim)
                }
                // Tracked on every click, whether or not the box is checked.
                ThinkingTracker.createEvent("start_click").apply {
                    put("agreement_check", if (findViewById<AppCompatCheckBox>(R.id.check_btn)!!.isChecked) "是" else "否")
                    track()
                }
            }
            // Auto-load stays off until the cold-boot load that follows agreement finishes.
            sIsAutoLoadHotBootAdEnable = false
        } else {
            startLoaders(false, isColdBoot, callback)
        }

        // Tracked on each show(), in both the agreement and the direct branch.
        ThinkingTracker.createEvent("launching_start").apply {
            put("startup_state", if (isColdBoot) "冷启动" else "热启动")
            put("is_first_time", if (InstallInfo.isFirstOpen) "首次" else "非首次")
            put("network_state", if (DeviceUtils.isNetworkConnected(context)) "是" else "否")
            track()
        }
    }

}

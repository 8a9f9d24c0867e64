/*
 * Keeps one shared controller that starts ad loads through a caller-supplied AdCreator, tracks
 * each load as an AdBean keyed by ad key and index, and publishes outcomes on per-key LiveData.
 * requestAd chooses between announcing a ready ad, refusing while a load runs or the device is
 * offline, and starting a new load. startLoad builds the request, wraps the event listener in
 * AdCallback and hands the request to SdkManager. AdCallback turns SDK events into bean state,
 * pending-map cleanup and LiveData results, and passes them on to the bean's own listener and the
 * client AdStatusListener. AdLoader ties a request to a LifecycleOwner or View, so its callback
 * hears the result. setup must run before any load, and code that writes LiveData with value needs
 * the main thread.
 */
package com.poc.ad.sdk.extend

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.ad.sdk.core.AdEventCallback
import app.ad.sdk.AdLogger
import app.ad.sdk.AdRequestParam
import app.ad.sdk.core.AdStatusListener
import app.ad.sdk.core.DebugEventListener
import app.ad.sdk.core.ReleaseEventListener
import app.ad.sdk.SdkManager
import ad.control.AdCtrlInfo
import ad.control.AdMaterial
import ad.control.AdSource
import app.ads.admob.AdmobResultBean
import app.ads.mediation.core.platform.applovin.ApplovinResultBean
import ads.facebook.model.FacebookResultBean
import ads.ironsource.model.IronSourceAdHolder
import ads.mintegral.model.MintegralAdHolder
import app.adapter.model.PangleResultBean
import ads.model.AdHolder
import ad.show.AdBean
import ad.show.AdLoaderBase
import ad.show.AdRequestKey
import ad.show.OneShot
import ads.wrapper.AppLovinAdWrapper
import ads.wrapper.FacebookAdWrapper
import ads.wrapper.GoogleAdWrapper
import ads.wrapper.IronSourceAdWrapper
import ads.wrapper.MintegralAdWrapper
import ads.wrapper.PangleAdWrapper
import app.ad.sdk.core.show.wrapper.UnityAdWrapper
import app.mainthread.setValueSafely
import org.json.JSONObject

/**
 * getInstance returns the instance held by InstanceHolder, so every AdLoader created from it
 * shares pendingBeans, liveDataMap and the AdCreator.
 */
class AdController {

    /**
     * Client-level listener set by setup; AdCallback notifies it in addition to each bean's own
     * listener, and null means no client notifications.
     */
    private var listener: AdStatusListener? = null

    /**
     * Set by setup; startLoad dereferences it with !!, so setup must run before the first load.
     */
    private var maker: AdCreator? = null

    /**
     * Holds one bean per buildKey key; a new load replaces the bean under its key, and
     * takeReadyBean and notifyLoadFailed remove it.
     */
    private val pendingBeans = hashMapOf<String, AdBean>()

    /**
     * One result channel per key, created lazily by getAdLiveData and never removed here, so all
     * AdLoaders for a key share one LiveData; a NoIndexKey means an ad is ready and an IndexedKey
     * carries a failure status code.
     */
    private val liveDataMap = hashMapOf<String, MutableLiveData<OneShot<AdRequestKey>?>>()

    /**
     * AdCallback posts failure cleanup through this handler so that it runs on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())


    /**
     * 加载广告
     */
    private fun startLoad(adKey: String, index: Int, param: AdLoaderBase): Boolean {
        // The bean is stored before the request exists and replaces any earlier bean under the
        // same key, so requestAd and isLoading see the load as in progress.
        val bean = AdBean(adKey).also {
            pendingBeans[buildKey(adKey, index)] = it

        }
        // Written with value, so startLoad must run on the main thread.
        bean.isLoading.value = true
        val listener = createListener(adKey, bean, param)
        // A null request leaves the bean stored with isLoading false and no resultHolder; the next
        // requestAd then falls through and replaces it.
        val request = maker!!.createAd(adKey, param, listener)
        return request?.let {
            it.iconUrl = param.placementId
            it.extras = param.extras
            SdkManager.loadAd(it)
            true
        } ?: run {
            bean.isLoading.value = false
            false
        }
    }

    private fun findBean(
        adKey: String, index: Int, beanMap: HashMap<String, AdBean>
    ): AdBean? {
        // Uses the same composite key that startLoad stores under.
        return beanMap[buildKey(adKey, index)]
    }

    /**
     * Synchronized so that two callers asking for a new key get the same LiveData, rather than
     * each creating and storing its own.
     */
    @Synchronized
    fun getAdLiveData(
        adKey: String, index: Int
    ): MutableLiveData<OneShot<AdRequestKey>?> {
        return liveDataMap[buildKey(adKey, index)] ?: MutableLiveData<OneShot<AdRequestKey>?>().also {
            liveDataMap[buildKey(adKey, index)] = it
        }
    }

    /**
     * Null when no bean exists for the key, which isLoading treats as not loading.
     */
    private fun getLoadingLiveData(adKey: String, index: Int): MutableLiveData<Boolean?>? {
        return findBean(adKey, index, pendingBeans)?.isLoading
    }



    // ------------------------------ 自定义扩展 -------------------------------------------

    private fun buildKey(adKey: String, index: Int): String {
        // For example, ad key "reward" with index 2 gives "reward_2".
        return "${adKey}_${index}"
    }

    private fun createListener(adKey: String, bean: AdBean, param: AdLoaderBase): AdEventCallback {
        // The debug or release listener is chosen once per load and receives every event before
        // AdCallback acts on it.
        val listener = if (SdkManager.isDebug()) DebugEventListener() else ReleaseEventListener()
        return AdCallback(listener, adKey, bean, this, param)
    }

    /**
     * Hands a finished ad to the caller by removing it from pendingBeans, so each ready bean can
     * be taken once.
     */
    fun takeReadyBean(adKey: String, index: Int = 0): AdBean? {
        findBean(adKey, index, pendingBeans)?.let {
            // A bean without a result stays stored, so its load can still finish.
            if (it.resultHolder == null) return null
            // Relies on isLoading holding a value, which startLoad sets right after storing the
            // bean.
            if (it.isLoading.value!!) return null
            // Shown or expired beans are dropped, so the next requestAd starts a fresh load
            // instead of offering them again.
            if (it.expired || it.shown) {
                pendingBeans.remove(buildKey(adKey, index))
                return null
            }
        }
        // Reached for a ready bean, which is removed and returned, or when no bean exists, which
        // gives null.
        return pendingBeans.remove(buildKey(adKey, index))
    }

    /**
     * Applies the same readiness test as takeReadyBean but removes nothing; a missing bean counts
     * as not ready.
     */
    fun hasReadyBean(adKey: String, index: Int = 0): Boolean {
        return findBean(adKey, index, pendingBeans)?.let {
            it.resultHolder != null && !it.isLoading.value!! && !it.expired && !it.shown
        } ?: false
    }


    // ------------------------------ 外部可调用 -------------------------------------------

    fun setup(maker: AdCreator, listener: AdStatusListener?) {
        this.maker = maker
        // AdCallback reads controller.listener when each event arrives, so a later setup also
        // changes which client listener hears loads that are already running.
        this.listener = listener
    }

    fun isLoading(adKey: String, index: Int): Boolean {
        // Returns false both while idle and when no bean exists for the key.
        return getLoadingLiveData(adKey, index)?.value ?: false
    }

    private fun isNetworkConnected(context: Context): Boolean {
        try {
            // activeNetworkInfo only tells whether some network is connected, not whether ad
            // servers can be reached.
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = manager.activeNetworkInfo
            if (networkInfo != null && networkInfo.isConnected) {
                return true
            }
        } catch (exception: NoSuchFieldError) {
            exception.printStackTrace()
        }
        return false
    }

    /**
     * Returns true only when a new load was handed to SdkManager. The debug ad_touch events record
     * the branch taken as ad_touch_condition: 1 for a ready ad, 2 for offline, 3 for a load
     * starting and 4 for a load already running.
     */
    fun requestAd(param: AdLoaderBase): Boolean {
        val bean = findBean(param.adKey, param.adIndex, pendingBeans)
        if (bean != null) {
            // A second request for a key that is still loading is refused rather than starting a
            // parallel load under the same key.
            if (bean.isLoading.value!!) {
                if (SdkManager.isDebug()) {
                    SdkManager.clientCallback.onConfigUpdate("ad_touch", JSONObject().apply {
                        put("ad_scene", param.placementId ?: param.adKey)
                        put("ad_touch_condition", 4)
                        putExtras(this, param.extras)
                    })
                }
                return false
            }
            // A ready ad is announced on the LiveData instead of being reloaded, and false is
            // returned because no load started; a bean that was shown, expired or never got a
            // result falls through and is reloaded.
            if (bean.resultHolder != null && !bean.shown && !bean.expired) {
                // Written with value, so this path needs the main thread too; observers that are
                // active at that moment receive it during this call.
                getAdLiveData(bean.adKey, param.adIndex).value = OneShot(AdRequestKey.NoIndexKey(bean.adKey))
                if (SdkManager.isDebug()) {
                    SdkManager.clientCallback.onConfigUpdate("ad_touch", JSONObject().apply {
                        put("ad_scene", param.placementId ?: param.adKey)
                        put("ad_touch_condition", 1)
                        putExtras(this, param.extras)
                    })
                }
                return false
            }
        }
        // Condition 3 is sent before startLoad, so it is reported even when the AdCreator then
        // returns no request.
        return if (isNetworkConnected(SdkManager.context)) {
            if (SdkManager.isDebug()) {
                SdkManager.clientCallback.onConfigUpdate("ad_touch", JSONObject().apply {
                    put("ad_scene", param.placementId ?: param.adKey)
                    put("ad_touch_condition", 3)
                    putExtras(this, param.extras)
                })
            }
            startLoad(param.adKey, param.adIndex, param)
        } else {
            if (SdkManager.isDebug()) {
                SdkManager.clientCallback.onConfigUpdate("ad_touch", JSONObject().apply {
                    put("ad_scene", param.placementId ?: param.adKey)
                    put("ad_touch_condition", 2)
                    putExtras(this, param.extras)
                })
            }
            false
        }
    }

    /**
     * Copies each extra into the event payload, where a key named ad_scene or ad_touch_condition
     * overwrites that field; null extras add nothing.
     */
    private fun putExtras(json: JSONObject, extras: HashMap<String, String>?) {
        extras?.keys?.forEach {
            json.put(it, extras[it])
        }
    }

    /**
     * The view's attach state drives the observer's lifecycle through LifecycleOwnerWrapper.
     */
    fun createLoaderForView(view: View): AdLoader {
        return AdLoader(view)
    }

    fun createLoaderForOwner(owner: LifecycleOwner): AdLoader {
        return AdLoader(owner)
    }

    companion object {
        fun getInstance(): AdController = InstanceHolder.instance
    }

    /**
     * The instance is built when InstanceHolder is first touched, and class initialization
     * guarantees that this happens once.
     */
    private class InstanceHolder {
        companion object {
            val instance = AdController()
        }
    }

    /***
     * 向外层提供初始化创建参数
     */
    interface AdCreator {

        /**
         * Returning null tells startLoad that the load cannot start; on a returned request,
         * startLoad overwrites iconUrl and extras from param before SdkManager loads it.
         */
        fun createAd(adKey: String, param: AdLoaderBase, callback: AdEventCallback): AdRequestParam?
    }

    /**
     * Bound to one load: it keeps that load's bean and param, forwards every event to
     * eventListener first, and then updates the bean, pendingBeans and LiveData through
     * controller; LiveData writes here go through setValueSafely or a mainHandler post rather than
     * through value.
     */
    private class AdCallback(
        private val eventListener: AdEventCallback,
        private val adKey: String,
        private val bean: AdBean,
        private val controller: AdController,
        private val param: AdLoaderBase
    ) : AdEventCallback
    {
        // Leaves isLoading and pendingBeans unchanged; only onAdResult and the failure paths
        // settle the load.
        override fun onAdLoaded(adCtrlInfo: AdCtrlInfo) {
            eventListener.onAdLoaded(adCtrlInfo)
            AdLogger.log(TAG, "onAdShowFail")
            // 通知所有上层调用者
            bean.listener?.onAdLoadFailed(bean)
            // 通知客户端
            controller.listener?.onAdFailed(bean)
        }

        // Notifies the bean listener with the success flag, and notifies the client listener
        // whether or not the load succeeded.
        override fun onAdLoadResult(success: Boolean, adCtrlInfo: AdCtrlInfo) {
            eventListener.onAdLoadResult(success, adCtrlInfo)
            // 成功与失败，通知所有上层调用者
            bean.listener?.onRewardVerified(success)
            controller.listener?.onRewardEarned(bean)
        }

        // Only forwarded; generic events change no bean state.
        override fun onAdEvent(event: String?, adCtrlInfo: AdCtrlInfo, extras: HashMap<String, String>?) {
            eventListener.onAdEvent(event, adCtrlInfo, extras)
        }

        // Does not mark the bean shown; that happens in onAdClosed.
        override fun onAdShown(adCtrlInfo: AdCtrlInfo, adInfo: AdMaterial) {
            eventListener.onAdShown(adCtrlInfo, adInfo)
            // 通知客户端
            controller.listener?.onAdRevenue(bean)
        }

        override fun onAdClosed(adCtrlInfo: AdCtrlInfo, adInfo: AdMaterial) {
            eventListener.onAdClosed(adCtrlInfo, adInfo)
            AdLogger.log(TAG, "onAdShowed adKey = ${adKey}")
            // Once shown is set, hasReadyBean reports false, takeReadyBean drops the bean and the
            // next requestAd replaces it with a new load.
            bean.shown = true
            // 通知所有上层调用者
            bean.listener?.onAdShown(bean)
            // 通知客户端
            controller.listener?.onAdShowed(bean)
        }

        override fun onAdClicked(adCtrlInfo: AdCtrlInfo, adInfo: AdMaterial) {
            eventListener.onAdClicked(adCtrlInfo, adInfo)
            AdLogger.log(TAG, "onVideoPlayFinish adKey = ${adKey}")
            // 通知所有上层调用者
            bean.listener?.onVideoPlayFinished()
            // 通知客户端
            controller.listener?.onAdImpressionStarted(bean)
        }

        // Only notifies listeners; the bean keeps its flags and stays in pendingBeans.
        override fun onAdFailed(adCtrlInfo: AdCtrlInfo, adInfo: AdMaterial) {
            eventListener.onAdFailed(adCtrlInfo, adInfo)
            AdLogger.log(TAG, "onAdClosed adKey = ${adKey}")
            // 通知所有上层调用者
            bean.listener?.onAdClosed()
            // 通知客户端
            controller.listener?.onAdClosed(bean)
        }

        override fun onAdRewarded(adCtrlInfo: AdCtrlInfo, adInfo: AdMaterial) {
            eventListener.onAdRewarded(adCtrlInfo, adInfo)
            AdLogger.log(TAG, "onAdClicked adKey = ${adKey}")
            // 通知所有上层调用者
            bean.listener?.onAdClicked(bean)
            // 通知客户端
            controller.listener?.onAdClicked(bean)
        }

        override fun onAdError(
            event: String?, statusCode: Int, errorMsg: String?, adCtrlInfo: AdCtrlInfo, extras: HashMap<String, String>?
        ) {
            eventListener.onAdError(event, statusCode, errorMsg, adCtrlInfo, extras)
            AdLogger.log(TAG, "onAdFail adKey = $adKey ,statusCode = $statusCode")
            // Only these three codes end the load here; any other code is just forwarded and
            // logged, including the -10003 raised from onAdResult, whose failure onAdResult
            // publishes itself.
            if (statusCode == -10005 || statusCode == -10002 || statusCode == -10001) {
                // Cleanup is posted to the main thread because it writes LiveData with value,
                // which must run there; onAdResult uses setValueSafely for the same reason.
                controller.mainHandler.post {
                    // An AdLoader waiting on this key receives an IndexedKey with this statusCode
                    // and reports false.
                    notifyLoadFailed(bean, controller, adKey, param, statusCode)
                }
            }
        }

        override fun onAdResult(result: Any, adCtrlInfo: AdCtrlInfo, adInfo: AdMaterial) {
            eventListener.onAdResult(result, adCtrlInfo, adInfo)
            AdLogger.log(TAG, "onAdInfoFinish adKey = $adKey")

            // Every branch assigns this val exactly once, which Kotlin's definite-assignment check
            // requires.
            val success: Boolean
            // Each source must deliver its own result type; a match stores a source-specific
            // wrapper on the bean, and a mismatch or any unlisted source counts as failure.
            when (adCtrlInfo.adSource) {
                AdSource.ADMOB -> {
                    if (result !is AdmobResultBean) {
                        // Reported through onAdError with -10003, which is not one of the codes
                        // that trigger notifyLoadFailed; the failure is published below.
                        onAdError(adInfo.iconUrl, -10003, "result类型不为AdmobResultBean", adCtrlInfo, adInfo.extras)
                        success = false
                    } else {
                        bean.resultHolder = GoogleAdWrapper(result, adCtrlInfo, adInfo, this)
                        success = true
                    }
                }

                AdSource.APPLOVIN -> {
                    if (result !is ApplovinResultBean) {
                        onAdError(adInfo.iconUrl, -10003, "result类型不为AppLovinResultBean", adCtrlInfo, adInfo.extras)
                        success = false
                    } else {
                        bean.resultHolder = AppLovinAdWrapper(result, adCtrlInfo, adInfo, this)
                        success = true
                    }
                }

                AdSource.FACEBOOK -> {
                    if (result !is FacebookResultBean) {
                        onAdError(adInfo.iconUrl, -10003, "result类型不为FBResultBean", adCtrlInfo, adInfo.extras)
                        success = false
                    } else {
                        bean.resultHolder = FacebookAdWrapper(result, adCtrlInfo, adInfo, this)
                        success = true
                    }
                }

                AdSource.MINTEGRAL -> {
                    if (result !is MintegralAdHolder) {
                        onAdError(adInfo.iconUrl, -10003, "result类型不为MBResultBean", adCtrlInfo, adInfo.extras)
                        success = false
                    } else {
                        // The Mintegral wrapper is the only one that also receives param.app.
                        bean.resultHolder = MintegralAdWrapper(param.app, result, adCtrlInfo, adInfo, this)
                        success = true
                    }
                }

                AdSource.UNITY -> {
                    if (result !is AdHolder) {
                        onAdError(adInfo.iconUrl, -10003, "result类型不为UnityResultBean", adCtrlInfo, adInfo.extras)
                        success = false
                    } else {
                        bean.resultHolder = UnityAdWrapper(result, adCtrlInfo, adInfo, this)
                        success = true
                    }
                }

                AdSource.IRON_SOURCE -> {
                    if (result !is IronSourceAdHolder) {
                        onAdError(adInfo.iconUrl, -10003, "result类型不为ISResultBean", adCtrlInfo, adInfo.extras)
                        success = false
                    } else {
                        bean.resultHolder = IronSourceAdWrapper(result, adCtrlInfo, adInfo, this)
                        success = true
                    }
                }

                AdSource.PANGLE -> {
                    if (result !is PangleResultBean) {
                        onAdError(adInfo.iconUrl, -10003, "result类型不为PangleResultBean", adCtrlInfo, adInfo.extras)
                        success = false
                    } else {
                        bean.resultHolder = PangleAdWrapper(result, adCtrlInfo, adInfo, this)
                        success = true
                    }
                }

                else -> {
                    // Unlisted sources get no onAdError report, only the posted -10003 failure
                    // below.
                    success = false
                }
            }

            // Loading is cleared even when success is false; a type mismatch or unknown source
            // then drops the bean and publishes a -10003 failure, so a waiting AdLoader hears it.
            bean.isLoading.setValueSafely(false)
            if (success) {
                // An AdLoader waiting on this key receives a NoIndexKey and reports true; later
                // callers find the bean through hasReadyBean or takeReadyBean.
                controller.getAdLiveData(bean.adKey, param.adIndex).setValueSafely(OneShot(AdRequestKey.NoIndexKey(bean.adKey)))
                controller.listener?.onAdLoaded(bean)
            } else {
                controller.mainHandler.post { notifyLoadFailed(bean, controller, adKey, param, -10003) }
            }
        }

        companion object {
            private const val TAG = "AdController"

            /**
             * Must run on the main thread because it writes LiveData with value. It clears loading
             * first, then drops the bean so that a retry starts fresh, then publishes an
             * IndexedKey that carries statusCode.
             */
            private fun notifyLoadFailed(bean: AdBean, controller: AdController, adKey: String, param: AdLoaderBase, statusCode: Int) {
                bean.isLoading.value = false
                controller.pendingBeans.remove(controller.buildKey(adKey, param.adIndex))
                controller.getAdLiveData(adKey, param.adIndex).value = OneShot(AdRequestKey.IndexedKey(adKey, statusCode))
            }
        }
    }

    /**
     * Gives a View a Lifecycle that is CREATED before the first attach, RESUMED while attached and
     * DESTROYED after detach. LiveData only delivers to observers whose owner is at least STARTED
     * and removes them on DESTROYED, so a detached view's callback stops firing.
     */
    private class LifecycleOwnerWrapper(private val view: View) : LifecycleOwner {
        private val lifecycleRegistry = LifecycleRegistry(this)

        init {
            // Starts at CREATED, so an observer added before attach is registered but gets nothing
            // until the view is attached.
            lifecycleRegistry.currentState = Lifecycle.State.CREATED
            if (view.isAttachedToWindow) {
                lifecycleRegistry.currentState = Lifecycle.State.RESUMED
            }
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    if (v == view) {
                        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {
                    if (v == view) {
                        // DESTROYED makes LiveData drop the AdLoader's observer, so a result that
                        // arrives after detach calls no callback.
                        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
                    }
                }
            })
        }

        override fun getLifecycle(): Lifecycle {
            return lifecycleRegistry
        }
    }

    /**
     * An inner class, so it can call the controller's getAdLiveData, hasReadyBean, isLoading and
     * requestAd directly.
     */
    inner class AdLoader {
        private val lifecycleOwner: LifecycleOwner

        constructor(owner: LifecycleOwner) {
            this.lifecycleOwner = owner
        }

        constructor(view: View) {
            this.lifecycleOwner = LifecycleOwnerWrapper(view)
        }

        /**
         * Calls callback with true when an ad is or becomes ready, and with false on refusal or
         * load failure; it must run on the main thread because it writes and observes LiveData.
         */
        fun requestAd(param: AdLoaderBase, callback: (adKey: String, result: Boolean) -> Unit) {

            val liveData = getAdLiveData(param.adKey, param.adIndex)
            // Clearing the shared value makes the observer added below start from null, which it
            // ignores, rather than from the previous request's result.
            liveData.value = null

            // A ready ad is answered at once without touching the LiveData; the bean stays in
            // pendingBeans for takeReadyBean.
            if (hasReadyBean(param.adKey, param.adIndex)) {
                if (SdkManager.isDebug()) {
                    SdkManager.clientCallback.onConfigUpdate("ad_touch", JSONObject().apply {
                        put("ad_scene", param.placementId ?: param.adKey)
                        put("ad_touch_condition", 1)
                    })
                }
                callback.invoke(param.adKey, true)
            } else {

                val observer = object : Observer<OneShot<AdRequestKey>?> {
                    override fun onChanged(value: OneShot<AdRequestKey>?) {
                        // A null value, or a null from take(), is skipped and leaves the observer
                        // attached.
                        val key = value?.take()
                        if (key != null) {
                            if (key is AdRequestKey.NoIndexKey) {
                                callback.invoke(param.adKey, true)
                                // Removing the observer after the first result keeps a later load
                                // on the same key from calling this callback again.
                                liveData.removeObserver(this)
                            } else if (key is AdRequestKey.IndexedKey) {
                                callback.invoke(param.adKey, false)
                                liveData.removeObserver(this)
                            }
                        }
                    }
                }

                // With a detached view or a stopped owner the observer waits; if the owner is
                // already destroyed, observe ignores the observer and this path never calls the
                // callback.
                liveData.observe(this.lifecycleOwner, observer)

                // Starts a load only when none is running; otherwise it waits on the shared
                // LiveData for the running load's result.
                if (!isLoading(param.adKey, param.adIndex)) {
                    // Since this branch has already excluded ready and loading beans, a false here
                    // means offline or a null request from the AdCreator; failure is reported at
                    // once and the observer detached.
                    if (!this@AdController.requestAd(param)) {
                        callback.invoke(param.adKey, false)
                        liveData.removeObserver(observer)
                    }
                } else {
                    // This debug event carries no extras, unlike the ones sent from the
                    // controller's requestAd.
                    if (SdkManager.isDebug()) {
                        SdkManager.clientCallback.onConfigUpdate("ad_touch", JSONObject().apply {
                            put("ad_scene", param.placementId ?: param.adKey)
                            put("ad_touch_condition", 4)
                        })
                    }
                }
            }
        }
    }
}

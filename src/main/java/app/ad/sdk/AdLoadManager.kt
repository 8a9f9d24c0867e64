/*
 * Loads an ad for a request by trying ad sources one after another until one succeeds, reporting
 * each attempt, failure and the final result to the request's report listener. loadAd chooses the
 * source list in this order: an explicit single config, an explicit list, the cached config for
 * the ad key, or local defaults from the client callback. If the remote config has not arrived,
 * the request is parked in pendingRequests. It leaves that list when onConfigChanged replays it or
 * a 15-second timeout fails it with -10005. Each attempt goes through loadAdInternal, which
 * suspends a main-thread coroutine until the network loader calls back.
 */
package app.ad.sdk

import ad.control.AdConfigCache
import ad.control.AdCtrlInfo
import ad.control.AdMaterial
import ad.error.AdCtrlException
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdNetworkProvider
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdSrcConfig
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object AdLoadManager {
    /**
     * Carries only the config timeouts; removeCallbacksAndMessages(null) cancels everything posted
     * here at once.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Requests parked until the remote config arrives; each has a matching timeout queued on
     * mainHandler.
     */
    private val pendingRequests = arrayListOf<AdRequestParam>()

    /**
     * Runs the first time the object is used; nothing here removes the observer, so it stays
     * registered for the life of the process.
     */
    init {
        AdConfigCache.configLoaded.observeForever(::onConfigChanged)
    }

    /**
     * Only a true value replays parked requests; on false they keep waiting and their timeouts
     * keep running.
     */
    private fun onConfigChanged(isOk: Boolean) {
        if (isOk) {
            // Cancels all queued timeouts first, so a replayed request cannot also get the -10005
            // error.
            mainHandler.removeCallbacksAndMessages(null)
            for (pending in pendingRequests) {
                loadAd(pending)
            }
            // Cleared after the loop rather than inside it, because removing from an ArrayList
            // while a for loop iterates it throws ConcurrentModificationException.
            pendingRequests.clear()
        }
    }

    /**
     * The contains check makes this a no-op for a request that was already replayed. The error
     * carries a key-only AdCtrlInfo because no source was chosen.
     */
    private fun onRequestTimeout(requestParam: AdRequestParam) {
        if (pendingRequests.contains(requestParam)) {
            pendingRequests.remove(requestParam)
            val adCtrlInfo = AdCtrlInfo(requestParam.adKey)
            requestParam.reportListener.onAdError(requestParam.iconUrl, -10005, "Config Timeout!", adCtrlInfo, requestParam.extras)
        }
    }

    /**
     * A single adCtrlInfo wins over adCtrlInfoList, which wins over the cache. The config lookups
     * run on the caller's thread, while source attempts and their listener callbacks run in
     * main-dispatcher coroutines.
     */
    fun loadAd(requestParam: AdRequestParam) {
        if (requestParam.adCtrlInfo != null) {
            // 1. 已指定广告配置，直接加载广告
            GlobalScope.launch(Dispatchers.Main) {
                var adOk = false
                val requestInfo = requestParam.adCtrlInfo!!
                requestParam.reportListener.onAdEvent(requestParam.iconUrl, requestInfo, requestParam.extras)
                AdLogger.info(SdkManager.TAG, "[adKey:${requestInfo.adKey}] -- 开始加载广告：$requestInfo")
                when (val result = loadAdInternal(requestParam, requestInfo)) {
                    is AdCtrlException -> {
                        val message = result.errorMsg
                        AdLogger.error(SdkManager.TAG, message)
                        requestParam.reportListener.onAdError(requestParam.iconUrl, result.errorCode, message, requestInfo, requestParam.extras)
                    }
                    is AdResult -> {
                        adOk = true
                        requestParam.reportListener.onAdResult(result.adResult, requestInfo, result.adReturnInfo)
                    }
                }
                // A failed single config is reported twice: first with the source's own code and
                // config, then as -10001 with a key-only AdCtrlInfo.
                if (!adOk) {
                    val message = "[adKey:${requestInfo.adKey}] -- 所有广告源加载失败"
                    AdLogger.error(SdkManager.TAG, message)
                    requestParam.reportListener.onAdError(requestParam.iconUrl, -10001, message, AdCtrlInfo(requestParam.adKey), requestParam.extras)
                }
            }
        } else if (!requestParam.adCtrlInfoList.isNullOrEmpty()) {
            // 2. 已指定广告配置列表，依次加载广告
            GlobalScope.launch(Dispatchers.Main) {
                var adOk = false
                // Sources are tried strictly in sequence because each loadAdInternal suspends
                // until its loader calls back, and break stops at the first success. Example: with
                // three entries where the first fails and the second succeeds, the listener sees
                // onAdEvent twice, onAdError once and onAdResult once, and the third is never
                // requested.
                for (subCtrlInfo in requestParam.adCtrlInfoList!!) {
                    requestParam.reportListener.onAdEvent(requestParam.iconUrl, subCtrlInfo, requestParam.extras)
                    AdLogger.info(SdkManager.TAG, "[adKey:${subCtrlInfo.adKey}] -- 开始加载广告：$subCtrlInfo")
                    when (val result = loadAdInternal(requestParam, subCtrlInfo)) {
                        is AdCtrlException -> {
                            val message = result.errorMsg
                            AdLogger.error(SdkManager.TAG, message)
                            requestParam.reportListener.onAdError(requestParam.iconUrl, result.errorCode, message, subCtrlInfo, requestParam.extras)
                        }
                        is AdResult -> {
                            adOk = true
                            requestParam.reportListener.onAdResult(result.adResult, subCtrlInfo, result.adReturnInfo)
                            break
                        }
                    }
                }
                if (!adOk) {
                    val message = "[adKey:${requestParam.adKey}] -- 所有广告源加载失败"
                    AdLogger.error(SdkManager.TAG, message)
                    requestParam.reportListener.onAdError(requestParam.iconUrl, -10001, message, AdCtrlInfo(requestParam.adKey), requestParam.extras)
                }
            }
        } else {
            val configLoaded = AdConfigCache.configLoaded.value
            // Only an explicit false parks the request; true and a still-unset null both go on to
            // the cache lookup.
            if (configLoaded == false) {
                // 3. 没有Config，需要等待配置返回
                val loadLocal = loadLocalConfig(requestParam)
                if (!loadLocal) {
                    AdLogger.info(SdkManager.TAG, "[adKey:${requestParam.adKey}] -- Config未返回，等待15秒")
                    pendingRequests.add(requestParam)
                    mainHandler.postDelayed({ onRequestTimeout(requestParam) }, 15000)
                }
            } else {
                // 4. 有Config，直接加载广告
                val adCtrlInfos = AdConfigCache.getAdCtrlInfos(requestParam.adKey)
                if (adCtrlInfos != null) {
                    GlobalScope.launch(Dispatchers.Main) {
                        var adOk = false
                        for (ctrlInfo in adCtrlInfos) {
                            // Offline entries get no onAdEvent. A list whose entries are all
                            // offline yields only the final -10001 error, not -10002.
                            val isOnline = ctrlInfo.isOnline
                            if (!isOnline) continue // 只加载上线广告
                            requestParam.reportListener.onAdEvent(requestParam.iconUrl, ctrlInfo, requestParam.extras)
                            AdLogger.info(SdkManager.TAG, "[adKey:${ctrlInfo.adKey}] -- 开始加载广告：$ctrlInfo")
                            when (val result = loadAdInternal(requestParam, ctrlInfo)) {
                                is AdCtrlException -> {
                                    val message = result.errorMsg
                                    AdLogger.error(SdkManager.TAG, message)
                                    requestParam.reportListener.onAdError(requestParam.iconUrl, result.errorCode, message, ctrlInfo, requestParam.extras)
                                }
                                is AdResult -> {
                                    adOk = true
                                    requestParam.reportListener.onAdResult(result.adResult, ctrlInfo, result.adReturnInfo)
                                    break
                                }
                            }
                        }
                        if (!adOk) {
                            val message = "[adKey:${requestParam.adKey}] -- 所有广告源加载失败"
                            AdLogger.error(SdkManager.TAG, message)
                            requestParam.reportListener.onAdError(requestParam.iconUrl, -10001, message, AdCtrlInfo(requestParam.adKey), requestParam.extras)
                        }
                    }
                } else {
                    // With a config present but nothing for this key, local defaults are tried
                    // before -10002 is reported, and nothing is parked.
                    val loadLocal = loadLocalConfig(requestParam)
                    if (!loadLocal) {
                        val message = "[adKey:${requestParam.adKey}] -- 广告配置为空或已下线"
                        AdLogger.error(SdkManager.TAG, message)
                        requestParam.reportListener.onAdError(requestParam.iconUrl, -10002, message, AdCtrlInfo(requestParam.adKey), requestParam.extras)
                    }
                }
            }
        }
    }

    // 广告源请求逻辑
    suspend fun loadAdInternal(requestParam: AdRequestParam, ctrlInfo: AdCtrlInfo): Any {
        // Wraps the loader's callbacks in a suspending call that returns, rather than throws,
        // either an AdCtrlException or an AdResult, so callers branch with when. The loader has to
        // call onAdError or onAdResult exactly once: a second resume throws IllegalStateException,
        // and with no call the caller stays suspended and the waterfall never advances.
        return suspendCoroutine { cont ->
            val adResourceType = ctrlInfo.adSource
            val adType = ctrlInfo.adType
            // A missing source or type, an unknown source and an unsupported type all resume with
            // -10003 before any network is contacted.
            if (adResourceType != null && adType != null) {
                val adNetworkProvider = AdNetworkProvider.createProvider(adResourceType)
                if (adNetworkProvider != null) {
                    val loader: AdRequestHandler? = adNetworkProvider.createLoader(adType)
                    if (loader != null) {
                        val param = AdSrcConfig(requestParam, ctrlInfo)
                        //如果请求失败，构建错误信息，AdLoadManager继续加载其他广告源
                        //如果返回结果失败，构建错误信息，AdLoadManager继续加载其他广告源
                        try {
                            loader.loadAd(param, object : AdReportListener {
                                override fun onAdEvent(requestId: String?, adCtrlInfo: AdCtrlInfo, extras: HashMap<String, String>?) {

                                }

                                override fun onAdError(requestId: String?, errorCode: Int, errorMsg: String?, adCtrlInfo: AdCtrlInfo, extras: HashMap<String, String>?) {
                                    val message = "[adKey:${adCtrlInfo.adKey}] -- errorCode: $errorCode, errorMsg: $errorMsg"
                                    cont.resume(AdCtrlException(errorCode, message, adCtrlInfo))
                                }

                                override fun onAdResult(result: Any, adCtrlInfo: AdCtrlInfo, adInfo: AdMaterial) {
                                    cont.resume(AdResult(result, adInfo))
                                }
                            })
                        } catch (ex: AdCtrlException) {
                            // An AdCtrlException thrown synchronously by loader.loadAd is returned
                            // like a callback error; other exception types propagate out of the
                            // coroutine.
                            cont.resume(ex)
                        }
                    } else {
                        val message = "[adKey:${ctrlInfo.adKey}] -- 不支持此广告类型：$adType"
                        cont.resume(AdCtrlException(-10003, message, ctrlInfo))
                    }
                } else {
                    val message = "[adKey:${ctrlInfo.adKey}] -- 不支持此广告源：$adResourceType"
                    cont.resume(AdCtrlException(-10003, message, ctrlInfo))
                }
            } else {
                val message = "[adKey:${ctrlInfo.adKey}] -- 广告源和广告类型不能为空"
                cont.resume(AdCtrlException(-10003, message, ctrlInfo))
            }
        }
    }

    class AdResult(val adResult: Any, val adReturnInfo: AdMaterial)

    /**
     * Returns true once client defaults exist and the request has been handed back to loadAd, so
     * the caller skips its own error or parking. The list is written into the request, and when it
     * is non-empty the re-entered loadAd takes the sequential list branch.
     */
    private fun loadLocalConfig(requestParam: AdRequestParam): Boolean {
        val defaultAds = SdkManager.clientCallback.getLocalAds(requestParam.adKey)
        if (defaultAds != null) {
            AdLogger.info(SdkManager.TAG, "[adKey:${requestParam.adKey}] -- 加载本地默认配置广告")
            requestParam.adCtrlInfoList = defaultAds
            loadAd(requestParam)
            return true
        } else {
            return false
        }
    }
}

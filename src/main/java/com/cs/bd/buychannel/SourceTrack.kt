/*
 * Single entry point of the attribution SDK. preInit must come first, because it stores the
 * context that uploads use; it starts the attribution manager only in the main process. init then
 * records the function id in shared preferences, prepares the uploader, starts the ad starter on a
 * background task and passes the parameters to the manager. The remaining methods read or watch
 * the attribution held by the core.
 */
package com.cs.bd.buychannel

import android.content.Context
import lib.log.android.core.printer.Logger
import lib.game.app.font.ProcessUtils
import sdk.track.source.base.util.thread.TaskExecutor
import sdk.track.source.core.AdLogger
import sdk.track.source.core.AdRequestParam
import sdk.track.source.core.AdStarter
import sdk.track.source.core.SdkHolder
import app.attribution.EventListener
import app.attribution.SourceListener
import app.attribution.install.SourceInfo
import sdk.track.source.core.stats.Uploader

class SourceTrack {

    lateinit var context: Context
    /**
     * Set at the start of init, before any of its other steps run.
     */
    var hasInit = false

    fun init(context: Context, params: SdkInitParams) {
        hasInit = true

        Logger.info("source_track", "$params")

        // Setting.upload45 reads this value back.
        SdkHolder.instance.core.preferences.edit().putInt("fun_id", params.funId).apply()
        Uploader.init(context)
        TaskExecutor.getInstance().execute { AdStarter.instance.start() }
        AdLogger.instance.manager.init(context, params)
    }

    fun preInit(context: Context, debugMode: Boolean, afId: String, callback: EventListener? = null) {
        this.context = context
        // 主进程初始化adSdk
        val currentProcess = ProcessUtils.getCurProcessName(context)
        val packageName = context.packageName
        // The main process is the one named after the package; the app's other processes skip the
        // manager setup.
        if (packageName != null && packageName == currentProcess) {
            Logger.info("source_track", "[SourceTrack::preInit]: currentProcess:$currentProcess")
            AdLogger.instance.manager.preInit(debugMode, afId, callback)
        }
    }

    /*    监听模块    */
    /**
     * 注册归因数据完成监听器
     *
     * @param listener
     */
    fun registerSourceListener(listener: SourceListener) {
        SdkHolder.instance.core.addSourceListener(listener)
    }

    /**
     * 取消注册归因数据完成监听器
     *
     * @param listener
     */
    fun unregisterSourceListener(listener: SourceListener) {
        SdkHolder.instance.core.removeSourceListener(listener)
    }

    /**
     * 获取归因渠道具体信息
     *
     * @return SourceBean
     */
    fun getSourceBean(): SourceInfo {
        val sourceBean: SourceInfo? = SdkHolder.instance.core.sourceInfo

        if (Logger.isDebugEnabled()) {
            Logger.debug("source_track", "获取buyChannel,[SourceTrack::getSourceBean] SourceBean:$sourceBean")
        }
        // Callers never get null: when there is no attribution yet, a fresh SourceInfo is
        // returned.
        return sourceBean ?: SourceInfo()
    }

    /**
     * 获取保存的referrer，没有时返回空串
     */
    fun getReferrer(): String {
        val sp = SdkHolder.instance.core.preferences
        val referer = sp.getString("referrer", null)
        Logger.info("source_track", "[SourceTrack::getReferrer]：Referrer：$referer")
        return referer ?: ""
    }

    /**
     * 判断是否已有归因数据
     */
    fun isIdentified(): Boolean {
        return (SdkHolder.instance.core.sourceInfo != null)
    }

    /* ** debug***************************************************************************************************** */
    fun setupTAAccountIdToAppsFlyer(accountId: String) {
        AdLogger.instance.manager.setupTaAccountId(accountId)
    }

    fun setDebugMode() {
        Logger.setDebugEnabled(true)
    }

    companion object {
        val get: SourceTrack by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SourceTrack() }

        fun getInstance(): SourceTrack = get
    }

    /* *************************************************************************************************** */

    fun transformUrl(url: String?): String {
        // Appends an encoded ampersand, a parameter name from AdRequestParam, an encoded equals
        // sign and the cached channel to the given URL. A null URL or a missing attribution each
        // appear as the text null, because StringBuffer writes null that way.
        val channel = SdkHolder.instance.core.sourceInfo?.channel()
        val sb = StringBuffer()
        sb.append(url)
        sb.append("%26")
        sb.append("${AdRequestParam.instance.getParam("ZnJvbV8zZ19jaGFubmVs")}%3d")
        sb.append(channel)
        Logger.info("source_track", "[SourceTrack::transformUrl]带量拼接链接：$sb")
        return sb.toString()
    }
}

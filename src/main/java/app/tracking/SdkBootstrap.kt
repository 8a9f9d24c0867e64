/*
 * Starts the app's SDKs once. init() sets up remote config, then attribution tracking, then the ad
 * SDK, and finally sets a flag that makes later calls return at once. initTracking() separately
 * sets up the stats SDK and ThinkingTracker.
 */
package app.tracking

import android.content.Context
import app.ad.sdk.SdkManager
import lib.log.android.core.printer.Logger
import app.prefs.AppPrefs
import app.statsdk.StatsSdk
import com.game.fruittycoon.sdks.AdSdkProxy

object SdkBootstrap {

    private var initialized = false

    val isAgreementAccepted: Boolean
        get() {
            // This is true only while init() has not run and the stored agreement flag is set;
            // once init() has run, it reads false.
            return !initialized && AppPrefs.instance.getPref(
                "key_user_agreed",
                false
            )
        }

    val isInitialized: Boolean get() = initialized

    fun init(context: Context) {
        if (initialized) {
            return
        }
        Logger.setLogEnabled(false)
        RemoteConfig.getInstance().initialize()
        ChannelTracker.initTracker()

        AdSdkProxy.init(context.getApplicationContext())
        initialized = true
    }

    fun disableAnalytics() {
        Logger.setLogEnabled(false)
        SdkManager.setDebug(false)
    }

    fun initTracking(context: Context) {
        StatsSdk.setup(context.packageName, "200")
        StatsSdk.getInstance(context).setDebugMode(false)
        ThinkingTracker.init(context)
    }
}

/*
 * AppDelegate whose onCreate starts the device and SDK libraries for installs that are not from a
 * share and whose agreement is accepted. For shared installs it queries the Play install referrer
 * instead. In every case it then registers splash hot-boot callbacks on the hosting Application
 * and reports an app_start statistic. ReferrerListener stores whether the referrer mentions
 * friendshare in AppPrefs, then sends that flag as a one-time user property.
 */
package com.game.fruittycoon.application

import android.app.Application
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import app.font.DeviceUtils
import app.prefs.AppPrefs
import app.statistics.BaseSeq103OperationStatistic
import app.tracking.SdkBootstrap
import app.tracking.ThinkingTracker
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.game.fruittycoon.splash.SplashAdLayer
import lib.log.android.core.printer.Logger
import lib.game.app.install.InstallInfo
import org.json.JSONObject

class MainApp(processName: String, app: Application) : BaseApp(processName, app) {

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate() {
        super.onCreate()
        // Both conditions must hold, so a shared install never starts the libraries here, even if
        // the agreement is accepted.
        if (!InstallInfo.isFromShare && SdkBootstrap.isAgreementAccepted) {
            initLibraries(applicationContext)
        }
        Logger.log("MainApp", "referrer " + InstallInfo.isFromShare)
        if (InstallInfo.isFromShare) {
            val referrerClient = InstallReferrerClient.newBuilder(this).build()
            // The connection is asynchronous. ReferrerListener gets the result and ends the
            // connection itself.
            referrerClient.startConnection(ReferrerListener(referrerClient))
        }
        // Registered on the hosting Application returned by getBaseApp, not on this delegate
        // object.
        SplashAdLayer.registerHotBootCallbacks(getBaseApp())

        // Only the operation code and the entrance are given; the rest keep their defaults
        BaseSeq103OperationStatistic.report(
            operationCode = "app_start",
            entrance = if (InstallInfo.isFromShare) "1" else "2"
        )
    }

    companion object {
        /**
         * Lives on the companion, so callers can start these libraries without a MainApp instance.
         */
        fun initLibraries(context: Context) {
            DeviceUtils.init(context)
            SdkBootstrap.init(context)
        }
    }

    class ReferrerListener(private val referrerClient: InstallReferrerClient) : InstallReferrerStateListener {

        override fun onInstallReferrerSetupFinished(responseCode: Int) {
            when (responseCode) {
                InstallReferrerClient.InstallReferrerResponse.OK -> {
                    val response: ReferrerDetails = referrerClient.installReferrer
                    val referrerUrl: String = response.installReferrer
                    // Any referrer containing friendshare stores true. Every other OK result
                    // stores false and overwrites an earlier value.
                    if (referrerUrl.contains("friendshare")) {
                        val prefs = AppPrefs.instance
                        prefs.putPref("key_is_app_from_share", true)
                        prefs.apply()
                    } else {
                        val prefs = AppPrefs.instance
                        prefs.putPref("key_is_app_from_share", false)
                        prefs.apply()
                    }
                    referrerClient.endConnection()
                }
                InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                    Logger.log("MainApp", "InstallReferrerResponse.FEATURE_NOT_SUPPORTED")
                    referrerClient.endConnection()
                }
                InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                    Logger.log("MainApp", ".InstallReferrerResponse.SERVICE_UNAVAILABLE ")
                    referrerClient.endConnection()
                }
            }
            // Runs after every response code, including ones the when does not list. If the
            // referrer was not read, the property uses the previously stored pref, or false by
            // default: 1 for true, 0 for false.
            val jsonObject = JSONObject()
            jsonObject.put("user_source_tag", if (AppPrefs.instance.getPref("key_is_app_from_share", false)) 1 else 0)
            ThinkingTracker.setUserPropertiesOnce(jsonObject)
        }

        override fun onInstallReferrerServiceDisconnected() {
            Logger.log("MainApp", "onInstallReferrerServiceDisconnected")
            // Reconnects with the same listener, so a later result still arrives through
            // onInstallReferrerSetupFinished.
            referrerClient.startConnection(this)
        }
    }

}

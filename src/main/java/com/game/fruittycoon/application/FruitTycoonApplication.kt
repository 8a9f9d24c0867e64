/*
 * Application entry point that builds a per-process AppDelegate in attachBaseContext and forwards
 * context attachment, configuration changes and onCreate to it. In onCreate it first runs the SDK,
 * font, install-info, tracking and initializer setup, then hands off to the delegate.
 */
package com.game.fruittycoon.application

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import app.bootstrap.AppDelegate
import app.bootstrap.AppDelegateFactory
import app.bootstrap.AppHolder
import lib.game.app.font.FontManager
import lib.game.app.font.ProcessUtils
import app.tracking.ChannelTracker
import app.tracking.SdkBootstrap
import lib.sdk.core.startup.SdkInit
import lib.game.app.install.InstallInfo
import lib.kit.setup.Initializer

class FruitTycoonApplication : Application() {
    private lateinit var appImpl: AppDelegate

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Created here because attachBaseContext comes before onCreate and onConfigurationChanged,
        // and both of those need appImpl already initialised.
        appImpl = AppDelegateFactory.createDelegate(this, ProcessUtils.getCurProcessName(this))
        appImpl.attachBaseContext(base)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        appImpl.onConfigurationChanged(newConfig)
    }

    override fun onCreate() {
        super.onCreate()

        AppHolder.app = this
        SdkInit.init(this)
        SdkBootstrap.disableAnalytics()
        FontManager.init(this)
        // Init Install Info
        InstallInfo.init()
        // Initialize Tracking
        SdkBootstrap.initTracking(this)
        ChannelTracker.preInit(this);

        // Init Initializer
        Initializer.init(this)
        // Called last, so the delegate runs after all the global setup above.
        appImpl.onCreate()
    }

}

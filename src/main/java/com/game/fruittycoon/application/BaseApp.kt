/*
 * Abstract Application that also implements AppDelegate; it holds the hosting Application for
 * subclasses through getBaseApp, and its lifecycle overrides only call the superclass.
 */
package com.game.fruittycoon.application

import android.app.Application
import android.content.Context
import app.bootstrap.AppDelegate

abstract class BaseApp(mProcessName: String, private val mBaseApp: Application) : Application(), AppDelegate {

    fun getBaseApp() = mBaseApp

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
    }
}

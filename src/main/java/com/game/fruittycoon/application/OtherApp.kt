/*
 * AppDelegate that adds nothing to BaseApp, so only the default lifecycle calls run.
 */
package com.game.fruittycoon.application

import android.app.Application

class OtherApp(processName: String, app: Application) : BaseApp(processName, app)

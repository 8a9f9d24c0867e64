/*
 * Contract for per-process application delegates: creation, configuration change and base-context
 * hooks.
 */
package app.bootstrap

import android.content.Context
import android.content.res.Configuration

interface AppDelegate {

    fun onCreate()

    fun onConfigurationChanged(newConfig: Configuration)

    fun attachBaseContext(base: Context)
}

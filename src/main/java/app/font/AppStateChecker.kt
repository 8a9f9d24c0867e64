/*
 * Tells whether a named process is in the foreground by scanning the running processes
 * ActivityManager reports.
 */
package app.font

import android.app.ActivityManager
import android.content.Context

object AppStateChecker {

    /**
     * True when the process named [packageName] runs with foreground importance.
     */
    @JvmStatic
    fun isAppInForeground(context: Context, packageName: String): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null process list gives false, through the == true comparison.
        return am.runningAppProcesses?.any {
            it.processName == packageName && it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        } == true
    }
}

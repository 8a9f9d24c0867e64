package lib.game.app.font

import android.app.ActivityManager
import android.content.Context
import android.os.Process

object ProcessUtils {

    /**
     * Name of the process this code runs in, looked up by pid among the app's running processes;
     * "" when it is not listed. Takes the context it is given, so it works in attachBaseContext.
     */
    @JvmStatic
    fun getCurProcessName(context: Context): String {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val pid = Process.myPid()
        // A null process list, or a list with no entry for this pid, both give "".
        return am.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName ?: ""
    }
}

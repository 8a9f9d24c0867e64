/*
 * Chooses a delegate by process: a process name equal to the package name gets MainApp, and every
 * other name gets OtherApp.
 */
package app.bootstrap

import android.app.Application
import com.game.fruittycoon.application.MainApp
import com.game.fruittycoon.application.OtherApp

object AppDelegateFactory {

    fun createDelegate(app: Application, processName: String): AppDelegate {
        return if (processName == app.packageName) {
            MainApp(processName, app)
        } else {
            OtherApp(processName, app)
        }
    }
}

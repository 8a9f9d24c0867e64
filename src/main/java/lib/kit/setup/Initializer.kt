package lib.kit.setup

import android.app.Application

/**
 * Holds no state. init keeps nothing of the application.
 */
object Initializer {

    /**
     * Called once from the Application's onCreate, before the process delegate starts; no other
     * step of the app depends on it.
     */
    @JvmStatic
    fun init(app: Application) {
    }
}

package lib.sdk.core.startup

import android.app.Application

/**
 * Holds no state. init keeps nothing of the application.
 */
object SdkInit {

    /**
     * Called once from the Application's onCreate, right after the app holder is set; no other
     * step of the app depends on it.
     */
    @JvmStatic
    fun init(app: Application) {
    }
}

package app.ad.sdk

import android.util.Log

/**
 * Logging of the ad mediation core; log and info print only while debug is on, errors always.
 */
object AdLogger {
    /**
     * Starts off, so nothing but errors is printed until setDebug(true) is called.
     */
    private var debug = false

    @JvmStatic
    fun setDebug(toggleOn: Boolean) {
        debug = toggleOn
    }

    @JvmStatic
    fun isDebug(): Boolean = debug

    @JvmStatic
    fun log(tag: String, msg: String) {
        if (debug) Log.d(tag, msg)
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        if (debug) Log.i(tag, msg)
    }

    @JvmStatic
    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}

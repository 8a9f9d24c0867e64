/*
 * Forwards tagged messages to android.util.Log at the debug, info or warn level, and every method
 * checks logEnabled first. log, d and debug all map to Log.d, while i and info map to Log.i.
 */
package lib.log.android.core.printer

import android.util.Log

/**
 * The app's one logger over android.util.Log. Logging is on until setLogEnabled(false); the
 * debug flag is only reported back to callers that ask for it.
 */
object Logger {
    private const val DEFAULT_TAG = "Logger"

    private var logEnabled = true

    /**
     * Only stored and read back; none of the log calls here looks at it.
     */
    private var debugEnabled = false

    @JvmStatic
    fun setLogEnabled(enabled: Boolean) {
        logEnabled = enabled
    }

    @JvmStatic
    fun setDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    @JvmStatic
    fun isDebugEnabled(): Boolean = debugEnabled

    @JvmStatic
    fun isLoggable(): Boolean = logEnabled

    @JvmStatic
    fun log(tag: String, msg: String) {
        if (logEnabled) Log.d(tag, msg)
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        if (logEnabled) Log.d(tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        if (logEnabled) Log.i(tag, msg)
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        if (logEnabled) Log.i(tag, msg)
    }

    @JvmStatic
    fun warn(tag: String, msg: String) {
        if (logEnabled) Log.w(tag, msg)
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        if (logEnabled) Log.d(tag, msg)
    }

    /**
     * Logs under the fixed tag "Logger".
     */
    @JvmStatic
    fun debug(msg: String) {
        debug(DEFAULT_TAG, msg)
    }
}

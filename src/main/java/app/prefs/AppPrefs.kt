/*
 * Keeps one process-wide preferences store named app_pref, with typed reads and chainable writes.
 * The store is opened once, when AppPrefs.instance is first touched. In the app's main process it
 * uses the platform SharedPreferences; in any other process it uses MPSharedPreferences with the
 * same name. All writes share a single editor and reach storage only when apply() is called, so
 * callers chain putPref(...).apply().
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import app.bootstrap.AppHolder
import com.cs.bd.buychannel.MPSharedPreferences
import lib.game.app.font.ProcessUtils

object AppPrefs {
    @JvmField
    val instance = PrefsStore()

    class PrefsStore {
        private val prefs: SharedPreferences
        private val editor: SharedPreferences.Editor

        init {
            // A process whose name equals the package name counts as the main process.
            prefs = if (ProcessUtils.getCurProcessName(AppHolder.appContext) == AppHolder.appContext.getPackageName()) {
                AppHolder.appContext.getSharedPreferences("app_pref", Context.MODE_PRIVATE)
            } else {
                MPSharedPreferences(AppHolder.appContext, "app_pref", Context.MODE_PRIVATE)
            }
            editor = prefs.edit()
        }

        fun apply() {
            editor.apply()
        }

        // The runtime type of defValue chooses the getter, so the default picks how the key is
        // read. For example, getPref(k, 0) reads an Int and getPref(k, 0L) reads a Long. Any other
        // type throws IllegalArgumentException.
        fun <T> getPref(key: String, defValue: T): T {
            val res: Any? = when (defValue) {
                is Long -> prefs.getLong(key, defValue.toLong())
                is String -> prefs.getString(key, defValue)
                is Int -> prefs.getInt(key, defValue.toInt())
                is Boolean -> prefs.getBoolean(key, defValue)
                is Float -> prefs.getFloat(key, defValue.toFloat())
                // Doubles are stored as strings
                is Double -> prefs.getString(key, defValue.toString())!!.toDouble()
                else -> throw IllegalArgumentException()
            }
            return res as T
        }

        // The value is only staged on the shared editor and returns this for chaining. A Double is
        // written as its string form, which getPref parses back.
        fun <T> putPref(key: String, value: T): PrefsStore {
            when (value) {
                is Long -> editor.putLong(key, value)
                is String -> editor.putString(key, value)
                is Int -> editor.putInt(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Float -> editor.putFloat(key, value)
                is Double -> editor.putString(key, value.toString())
                else -> throw IllegalArgumentException()
            }
            return this
        }
    }
}

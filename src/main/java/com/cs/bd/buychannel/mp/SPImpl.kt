/*
 * Lets several processes share one preferences file by keeping the main process as its only direct
 * reader and writer. The named constructor decides by process name. The main process wraps the
 * platform file in local. Any other process gets a content uri, reads through readAll and writes
 * through RemoteEditor, and both reach the provider side of this same class. There, query encodes
 * each entry with encode and update decodes entries with decode, so both sides must agree on the
 * type-letter format.
 */
package com.cs.bd.buychannel.mp

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import lib.game.app.font.ProcessUtils
import org.json.JSONArray
import sdk.track.source.core.prefs.ContentProviderImpl
import sdk.track.source.core.prefs.SharedPreferencesImpl

/**
 * Both sides of MPSharedPreferences. Built with a name, it is the preferences file: in the main
 * process the platform file itself, in any other process the same file read and written through
 * the provider. Built with only a context, it is the provider that serves the main process's files.
 *
 * Through the provider, each entry travels as "<type>|<value>" (type s, i, l, f, b, or S for a
 * string set as a JSON array); an update with selection "clear" empties the file first, and an
 * entry of type n removes its key.
 */
class SPImpl : SharedPreferencesImpl, ContentProviderImpl {
    private val context: Context
    /**
     * Set only in the main process; while it is null, every read and write goes through uri
     * instead.
     */
    private var local: SharedPreferences? = null
    private var uri: Uri? = null
    /**
     * Passed to listeners as the changed SharedPreferences when RemoteEditor reports a commit, so
     * they see the wrapper rather than this object.
     */
    private var owner: SharedPreferences? = null
    /**
     * Used only when local is null; being a set, it tells a listener registered twice only once
     * per key.
     */
    private val listeners = LinkedHashSet<SharedPreferences.OnSharedPreferenceChangeListener>()

    constructor(context: Context) {
        this.context = context
    }

    constructor(context: Context, name: String?, mode: Int, owner: SharedPreferences) {
        this.context = context
        this.owner = owner
        // A null name falls back to the default file name, the same one prefsOf uses for a uri
        // with no path segment.
        val fileName = name ?: (context.packageName + "_preferences")
        // ProcessUtils answers "" when the pid is not listed, and that also sends the process down
        // the provider path.
        if (ProcessUtils.getCurProcessName(context) == context.packageName) {
            local = context.getSharedPreferences(fileName, mode)
        } else {
            uri = Uri.parse("content://" + authority(context) + "/" + fileName)
        }
    }

    /*     SharedPreferences     */

    /** Every entry of the file, read through the provider. */
    private fun readAll(): Map<String, Any?> {
        val result = HashMap<String, Any?>()
        // Each row holds the key, then the encoded value; a null cursor leaves the map empty, so
        // every getter then returns its default.
        context.contentResolver.query(uri!!, null, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                result[cursor.getString(0)] = decode(cursor.getString(1))
            }
        }
        return result
    }

    /**
     * In another process this is a fresh copy, so changes made to it never reach the file.
     */
    override fun getAll(): MutableMap<String, *> = local?.all ?: HashMap(readAll())

    override fun contains(key: String): Boolean = local?.contains(key) ?: readAll().containsKey(key)

    override fun getString(key: String, defValue: String?): String? {
        // Remotely, a stored value of another type gives defValue rather than an exception; for
        // example, an entry "i|5" read with getString yields defValue.
        val prefs = local ?: return readAll()[key] as? String ?: defValue
        return prefs.getString(key, defValue)
    }

    @Suppress("UNCHECKED_CAST")
    override fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? {
        // The set is decoded from its JSON array and copied into a new mutable set before it is
        // returned.
        val prefs = local ?: return (readAll()[key] as? Set<String>)?.toMutableSet() ?: defValues
        return prefs.getStringSet(key, defValues)
    }

    /**
     * Integers travel as "i|" entries, so a value stored as "l|" does not match here and defValue
     * comes back.
     */
    override fun getInt(key: String, defValue: Int): Int = local?.getInt(key, defValue) ?: readAll()[key] as? Int ?: defValue

    override fun getLong(key: String, defValue: Long): Long = local?.getLong(key, defValue) ?: readAll()[key] as? Long ?: defValue

    override fun getFloat(key: String, defValue: Float): Float = local?.getFloat(key, defValue) ?: readAll()[key] as? Float ?: defValue

    override fun getBoolean(key: String, defValue: Boolean): Boolean =
        local?.getBoolean(key, defValue) ?: readAll()[key] as? Boolean ?: defValue

    /**
     * Edits in the main process go straight to the platform editor; elsewhere, changes are batched
     * in a RemoteEditor until commit.
     */
    override fun edit(): SharedPreferences.Editor = local?.edit() ?: RemoteEditor()

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        val prefs = local
        // Remote listeners live only in this object and hear only of commits made through it, not
        // of changes made by other processes.
        if (prefs != null) prefs.registerOnSharedPreferenceChangeListener(listener) else synchronized(listeners) { listeners.add(listener) }
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        val prefs = local
        if (prefs != null) prefs.unregisterOnSharedPreferenceChangeListener(listener) else synchronized(listeners) { listeners.remove(listener) }
    }

    /**
     * Collects the changes of another process and sends them to the provider in one update.
     */
    private inner class RemoteEditor : SharedPreferences.Editor {
        /**
         * Maps each key to its encoded entry; a later put of the same key replaces the earlier
         * one, and insertion order is the order in which entries are sent and reported.
         */
        private val changes = LinkedHashMap<String, String>()
        private var clear = false

        /**
         * A null value and remove both encode as "n|", which decode turns into null and the
         * provider turns into editor.remove.
         */
        override fun putString(key: String, value: String?) = put(key, if (value == null) "n|" else "s|$value")
        override fun putStringSet(key: String, values: MutableSet<String>?) =
            put(key, if (values == null) "n|" else "S|" + JSONArray(values).toString())
        override fun putInt(key: String, value: Int) = put(key, "i|$value")
        override fun putLong(key: String, value: Long) = put(key, "l|$value")
        override fun putFloat(key: String, value: Float) = put(key, "f|$value")
        override fun putBoolean(key: String, value: Boolean) = put(key, "b|$value")
        override fun remove(key: String) = put(key, "n|")

        override fun clear(): SharedPreferences.Editor {
            // Sent as the selection "clear" with the next commit; it stays set for any later
            // commit of the same editor.
            clear = true
            return this
        }

        private fun put(key: String, encoded: String): SharedPreferences.Editor {
            changes[key] = encoded
            return this
        }

        override fun commit(): Boolean {
            val values = ContentValues()
            for ((key, encoded) in changes) {
                values.put(key, encoded)
            }
            // Any non-negative row count counts as success; the provider side returns how many
            // keys it handled.
            val done = context.contentResolver.update(uri!!, values, if (clear) SELECTION_CLEAR else null, null) >= 0
            // The listeners are copied under the lock and then called without it; each one hears
            // every changed key, with owner as the source.
            val toTell = synchronized(listeners) { ArrayList(listeners) }
            for (key in changes.keys) {
                for (listener in toTell) {
                    listener.onSharedPreferenceChanged(owner, key)
                }
            }
            return done
        }

        override fun apply() {
            // Runs the whole commit, including the provider call, before returning.
            commit()
        }
    }

    /*     ContentProvider     */

    private fun prefsOf(uri: Uri): SharedPreferences =
        context.getSharedPreferences(uri.pathSegments.firstOrNull() ?: (context.packageName + "_preferences"), Context.MODE_PRIVATE)

    override fun onCreate(): Boolean = true

    /**
     * Returns every entry of the file named by the uri as rows of key and encoded value;
     * projection, selection and sort order play no part.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        val cursor = MatrixCursor(arrayOf("key", "value"))
        for ((key, value) in prefsOf(uri).all) {
            cursor.addRow(arrayOf<Any?>(key, encode(value)))
        }
        return cursor
    }

    override fun getType(uri: Uri): String? = null

    /**
     * An insert is an update without clear, and it hands back the same uri.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        update(uri, values, null, null)
        return uri
    }

    /**
     * Empties the whole file whatever the selection, and returns how many entries the file held
     * before.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val prefs = prefsOf(uri)
        val count = prefs.all.size
        prefs.edit().clear().commit()
        return count
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val editor = prefsOf(uri).edit()
        // The platform editor applies clear before the puts at commit, so a batch of clear plus
        // puts leaves only the new entries.
        if (selection == SELECTION_CLEAR) {
            editor.clear()
        }
        var count = 0
        // Each key in values is one entry, for example "b|true" becomes putBoolean(key, true);
        // decode maps "n|" and unknown letters to null, which removes the key.
        for (key in values?.keySet() ?: emptySet<String>()) {
            @Suppress("UNCHECKED_CAST")
            when (val value = decode(values!!.getAsString(key))) {
                null -> editor.remove(key)
                is String -> editor.putString(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Set<*> -> editor.putStringSet(key, value as Set<String>)
            }
            // Removals count too, so the result is the number of keys handled.
            count++
        }
        editor.commit()
        return count
    }

    companion object {
        private const val SELECTION_CLEAR = "clear"

        /**
         * The authority under which the manifest declares MPSharedPreferences as a provider.
         */
        fun authority(context: Context): String = context.packageName + ".mpsp"

        /**
         * Any type outside the six the editor stores falls to "n|"; for example, 3L becomes "l|3",
         * and a set of a and b becomes "S|" followed by its JSON array.
         */
        private fun encode(value: Any?): String = when (value) {
            is String -> "s|$value"
            is Int -> "i|$value"
            is Long -> "l|$value"
            is Float -> "f|$value"
            is Boolean -> "b|$value"
            is Set<*> -> "S|" + JSONArray(value).toString()
            else -> "n|"
        }

        private fun decode(encoded: String?): Any? {
            // A string shorter than two characters has no value part; "s|" is exactly two
            // characters long and decodes to the empty string.
            if (encoded == null || encoded.length < 2) return null
            // Everything after the type letter and the bar is the value, so a bar inside a string
            // survives: "s|a|b" gives "a|b".
            val value = encoded.substring(2)
            return when (encoded[0]) {
                's' -> value
                'i' -> value.toInt()
                'l' -> value.toLong()
                'f' -> value.toFloat()
                'b' -> value.toBoolean()
                'S' -> JSONArray(value).let { array -> (0 until array.length()).map { array.getString(it) }.toMutableSet() }
                else -> null
            }
        }
    }
}

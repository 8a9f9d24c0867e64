/*
 * Combines two roles in one class: a SharedPreferences whose reads, edits and listener
 * registrations all forward to an SPImpl built from a context, name and mode, and a
 * ContentProvider whose query, insert, update, delete and type calls forward to a second SPImpl
 * created lazily from the provider's own context. The three-argument constructor fills spImpl,
 * while the first provider call fills cpImpl. An instance made with the no-argument constructor
 * never gets spImpl, so only instances made with the three-argument constructor can serve the
 * SharedPreferences methods.
 */
package com.cs.bd.buychannel

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.net.Uri
import com.cs.bd.buychannel.mp.SPImpl
import sdk.track.source.core.prefs.ContentProviderImpl
import sdk.track.source.core.prefs.SharedPreferencesImpl

class MPSharedPreferences : ContentProvider, SharedPreferences {

    /**
     * Stays null until the first provider call goes through getCPImpl; after that the same
     * delegate serves every provider method.
     */
    var cpImpl: ContentProviderImpl? = null

    lateinit var spImpl: SharedPreferencesImpl

    /*      Constructor     */

    constructor() : super()

    /**
     * Constructor for preference use; it passes this instance into SPImpl along with the context,
     * name and mode.
     */
    constructor(context: Context, name: String?, mode: Int) {
        this.init(context, name, mode)
    }

    private fun init(context: Context, name: String?, mode: Int) {
        this.spImpl = SPImpl(context, name, mode, this)
    }

    /**
     * Double-checked creation: the outer check skips the lock once the delegate exists, and the
     * inner check stops a thread that waited on the lock from building a second one. The lock is
     * the class object, so every instance shares it. It needs the provider's context, which the
     * platform sets before onCreate; calling this earlier makes the non-null assertion throw.
     */
    private fun getCPImpl(): ContentProviderImpl {
        if (this.cpImpl == null) {
            synchronized(MPSharedPreferences::class.java) {
                if (this.cpImpl == null) {
                    this.cpImpl = SPImpl(this.context!!)
                }
            }
        }
        return this.cpImpl!!
    }

    /*     Implements SharedPreferences   */
    override fun contains(key: String): Boolean {
        return this.spImpl.contains(key)
    }


    override fun edit(): SharedPreferences.Editor {
        return this.spImpl.edit()
    }

    override fun getAll(): MutableMap<String, *> {
        return this.spImpl.all
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        return this.spImpl.getBoolean(key, defValue)
    }

    override fun getFloat(key: String, defValue: Float): Float {
        return this.spImpl.getFloat(key, defValue)
    }

    override fun getInt(key: String, defValue: Int): Int {
        return this.spImpl.getInt(key, defValue)
    }

    override fun getLong(key: String, defValue: Long): Long {
        return this.spImpl.getLong(key, defValue)
    }

    override fun getString(key: String, defValue: String?): String? {
        return this.spImpl.getString(key, defValue)
    }

    override fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? {
        return this.spImpl.getStringSet(key, defValues)
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        this.spImpl.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        this.spImpl.unregisterOnSharedPreferenceChangeListener(listener)
    }

    /*       Implements ContentProvider       */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return this.getCPImpl().delete(uri, selection, selectionArgs)
    }

    override fun getType(uri: Uri): String? {
        return this.getCPImpl().getType(uri)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return this.getCPImpl().insert(uri, values)
    }

    /**
     * Creating the delegate here means later calls find it ready; true is returned whatever the
     * delegate's onCreate does.
     */
    override fun onCreate(): Boolean {
        this.getCPImpl().onCreate()
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return this.getCPImpl().query(uri, projection, selection, selectionArgs, sortOrder)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return this.getCPImpl().update(uri, values, selection, selectionArgs)
    }
}

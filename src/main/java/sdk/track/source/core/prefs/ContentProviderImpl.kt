package sdk.track.source.core.prefs

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

/**
 * The provider side of a multi-process preferences file: it serves the file to other processes.
 */
interface ContentProviderImpl {
    /**
     * Same signatures as the callbacks of android.content.ContentProvider, so a provider can hand
     * each call straight through to this.
     */
    fun onCreate(): Boolean

    fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor?

    fun getType(uri: Uri): String?

    fun insert(uri: Uri, values: ContentValues?): Uri?

    fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int

    fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int
}

/*
 * Dialog contract for DialogQueue, which orders queued dialogs through compareTo.
 */
package app.dialog

import android.app.Activity

interface ManagedDialog<T> : Comparable<ManagedDialog<*>> {

    fun getAttachedActivity(): Activity

    fun isShowing(): Boolean

    fun doDismiss()

    fun doShow()

    fun showPriority(): Int
}

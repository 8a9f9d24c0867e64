/*
 * Shows one dialog at a time and keeps later ones in a sorted pending list. Dismissing clears the
 * current slot without showing anything, so resume must be called to show the next dialog.
 */
package app.dialog

import com.game.fruittycoon.dialog.BaseDialog
import kotlin.reflect.KClass

object DialogQueue {

    private val pending = ArrayList<ManagedDialog<*>>()

    private var current: ManagedDialog<*>? = null

    val dialogClasses: Array<KClass<out BaseDialog<*>>> = arrayOf()

    fun dismissDialog(dialog: ManagedDialog<*>) {
        if (dialog.isShowing()) {
            dialog.doDismiss()
        }
        if (current == dialog) {
            current = null
        }
        pending.remove(dialog)
    }

    /**
     * 当前是否有游戏界面弹窗内容已经打开显示了
     */
    fun isDialogShowing(): Boolean {
        return current != null
    }

    fun resume() {
        showNextPending()
    }

    fun showOrQueue(dialog: ManagedDialog<*>) {
        if (isDialogShowing()) {
            pending.add(dialog)
            pending.sort()
        } else {
            // A dialog whose activity is finishing is dropped rather than queued, and the next
            // pending dialog is tried in its place.
            if (!dialog.getAttachedActivity().isFinishing) {
                dialog.doShow()
                current = dialog
            } else {
                if (pending.isNotEmpty()) {
                    showNextPending()
                }
            }
        }
    }

    private fun showNextPending() {
        if (pending.isNotEmpty()) {
            // After the ascending sort, the last element is the greatest by compareTo. For
            // example, pending [A, B] with A < B shows B first.
            val next: ManagedDialog<*> = pending.last()
            pending.removeAt(pending.lastIndex)
            showOrQueue(next)
        }
    }
}

/*
 * Hosts dialog root views full-size in a FrameLayout and keeps a list whose last entry is the
 * topmost dialog. showDialog adds a dialog and animates it in, and animateDismiss animates it out,
 * after which DismissAnimationListener runs the dismiss callback, drops the dialog from the list
 * and removes its view.
 */
package com.game.fruittycoon.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout

/**
 * Container layer for dialogs. All dialog will be added to it as an individual view.
 */
class DialogContainer : FrameLayout {
    /**
     * Our data layer that saving all dialogs.
     */
    private val dialogs = ArrayList<BaseDialog<*>>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    /**
     * Adds [dialog] to this container and plays its show animation.
     *
     * @param dialog
     */
    fun showDialog(dialog: BaseDialog<*>) {
        // Made visible on every show because the last removal hides the container.
        visibility = View.VISIBLE
        dialogs.add(dialog)
        dialog.rootView.alpha = 0f
        dialog.rootView.animate().alpha(1f).setDuration(300L).start()

        // Perform defined animation.
        dialog.contentView.scaleX = 0f
        dialog.contentView.scaleY = 0f
        dialog.contentView.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(500L)
            .setInterpolator(OvershootInterpolator())
            .start()

        addView(dialog.rootView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning true below consumes the touch stream, so after ACTION_DOWN the later events,
        // including UP, keep arriving here.
        if (event != null && event.action == MotionEvent.ACTION_UP && dialogs.isNotEmpty()) {
            val dialog = dialogs.lastOrNull()
            dialog?.let {
                if (it.clickOutsideClose()) {
                    // For example, content at screen (100, 400) sized 300×200 gives rect (100,
                    // 400, 400, 600), so a tap at (50, 500) dismisses.
                    val location = IntArray(2)
                    dialog.contentView.getLocationOnScreen(location)
                    val top = location[1]
                    val bottom = top + dialog.contentView.height
                    val left = location[0]
                    val right = left + dialog.contentView.width
                    val rect = Rect(left, top, right, bottom)
                    // The rect is in screen coordinates, so the tap is taken in them too.
                    if (!rect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                        dialog.dismiss()
                    }
                }
            }
        }
        return true
    }

    /**
     * Dialog leaving action.
     */
    fun animateDismiss(dialog: BaseDialog<*>) {
        // Makes dismiss() return early and makes the root view swallow touches while the dialog
        // leaves.
        dialog.isDismissing = true
        // animate() reuses one animator per view, so null replaces the OvershootInterpolator left
        // from showDialog.
        dialog.contentView.animate().scaleX(0F).scaleY(0F).setDuration(200L).setInterpolator(null).start()
        // The listener is on the 300 ms fade, the longer animation.
        dialog.rootView.animate().alpha(0F).setDuration(300L).setListener(DismissAnimationListener(dialog, this)).start()
    }


    class DismissAnimationListener(private val dialog: BaseDialog<*>, private val container:DialogContainer) : AnimatorListenerAdapter() {

        companion object {
            fun removeDialogView(container: DialogContainer, dialog: BaseDialog<*>) {
                container.removeView(dialog.rootView)
                if (container.dialogs.isEmpty()) {
                    container.visibility = View.INVISIBLE
                }
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            // Runs while the dialog is still listed and flagged as dismissing.
            dialog.handleDismissCallback()
            container.dialogs.remove(dialog)
            dialog.isDismissing = false
            // Removal runs after this callback, and the container hides only if the list is empty
            // by then.
            container.post(Runnable { removeDialogView(container, dialog) })
        }
    }
}

package com.game.fruittycoon.dialog

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.dialog.DialogEntry
import app.dialog.DialogQueue
import app.dialog.ManagedDialog
import org.greenrobot.eventbus.EventBus

/**
 * Base dialog class.
 *
 * This class must be extended to implement your specified dialog.
 */
abstract class BaseDialog<T> constructor(val activity: Activity, private val tag: String) : ManagedDialog<T>, LifecycleOwner {
    /**
     * Set only by doShow and doDismiss, so it tracks the queue's show/dismiss calls rather than
     * view attachment or animation state.
     */
    private var isShowing: Boolean = false
    /**
     * Lifecycle event observer, used to notify subscribers when dialog change lifecycle event.
     */

    private val mLifecycleRegistry: LifecycleRegistry by lazy {  LifecycleRegistry(this)}
    /**
     * Auto-fill dialog container by dialog root view.
     */
    var rootView: ConstraintLayout
    /**
     * User's content view. Used to perform animation on dialog.
     */
    var contentView: View

    /**
     * Flag mark dialog is imposed `back press close` or not.
     */
    var isBackPressEnable: Boolean = false
    /**
     * Passed as the second argument of dismissCallback; stays false unless a subclass or caller
     * sets it before dismissal.
     */
    var isConfirmClicked: Boolean = false

    /**
     * Flag mark dialog's dismiss callback should be skipped.
     */
    private var isIgnored: Boolean = false
    /**
     * True from the start of the dismiss animation until it ends; while set, touches on rootView
     * are swallowed and dismiss() does nothing.
     */
    var isDismissing:Boolean = false
    var dismissCallback: ((BaseDialog<*>, Boolean) -> Unit)? = null
    private var showCallback: ((BaseDialog<*>) -> Unit)? = null


    /**
     * Read from the base init block, so an override must not depend on subclass fields that are
     * initialized after this constructor runs.
     */
    abstract val contentLayout: Int

    fun getTag(): String {
        return tag
    }

    init {
        // A layout resource id of zero or below cannot be inflated, so construction fails early
        // instead.
        if (contentLayout <= 0) {
            throw IllegalArgumentException("getContentLayout() must return value>0")
        }

            // Consuming every touch during dismissal keeps a fading dialog from taking further
            // taps, such as a second confirm.
            rootView = object : ConstraintLayout(activity) {
                override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                    return if (isDismissing) true else super.dispatchTouchEvent(ev)
                }
            }

            // Inflated with rootView as parent but not attached, so the XML's layout params are
            // kept and then replaced by the constraints below.
            contentView = LayoutInflater.from(activity).inflate(contentLayout, rootView, false)
            val layoutParams: ConstraintLayout.LayoutParams = if (contentView.layoutParams is ConstraintLayout.LayoutParams) {
                contentView.layoutParams as ConstraintLayout.LayoutParams
            } else {
                ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            // Constraining all four sides to the parent centres contentView inside the full-screen
            // rootView.
            layoutParams.startToStart = ConstraintSet.PARENT_ID
            layoutParams.topToTop = ConstraintSet.PARENT_ID
            layoutParams.bottomToBottom = ConstraintSet.PARENT_ID
            layoutParams.endToEnd = ConstraintSet.PARENT_ID
            rootView.addView(contentView, layoutParams)
            rootView.setBackgroundColor(getBackgroundColor())
    }

    /**
     * Color of background view in this dialog.
     */
    fun getBackgroundColor(): Int {
        // Black at about 80% opacity (alpha 0xCC, 204 of 255) dims whatever lies behind the
        // dialog.
        return Color.parseColor("#CC000000")
    }

    override fun getAttachedActivity(): Activity {
        return activity
    }

    override fun isShowing(): Boolean {
        return isShowing
    }


    open fun onCreate() {
        mLifecycleRegistry.currentState = Lifecycle.State.CREATED

    }

    fun show(){
        // Display goes through the queue, which decides when doShow runs; calling doShow directly
        // would bypass queue ordering.
        DialogQueue.showOrQueue(this)
    }


    fun dismiss() {
        // Repeated taps during the exit animation would otherwise ask the queue to dismiss the
        // same dialog twice.
        if (isDismissing) return

        DialogQueue.dismissDialog(this)
    }

    /**
     * Marks this dialog as shown and posts its shown event.
     */
    override fun doShow() {
        // Lifecycle moves to CREATED before the shown event is posted and to RESUMED after it, so
        // observers see CREATED while that event is delivered.
        onCreate()
        // Event code 0 marks a dialog shown; doDismiss posts 1 for dismissed.
        EventBus.getDefault().post(DialogEntry(0, this))
        mLifecycleRegistry.currentState = Lifecycle.State.RESUMED
        isShowing = true
        if (showCallback != null) {
            showCallback!!.invoke(this)
        }
    }

    /**
     * Marks this dialog as dismissed and posts its dismissed event.
     */
    override fun doDismiss() {
        EventBus.getDefault().post(
            DialogEntry(
                1,
                this
            )
        )
        // DESTROYED is final for a LifecycleRegistry, so this instance must not be shown again
        // through the lifecycle.
        mLifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        isShowing = false
    }

    /**
     * Returns true even when back-press closing is disabled, so the back press never reaches the
     * host.
     */
    fun onBackPressed(): Boolean {
        if (isBackPressEnable) {
            dismiss()
        }
        // Back press is always consumed.
        return true
    }

    fun onDismiss(callback: (BaseDialog<*>, Boolean) -> Unit): BaseDialog<*> {
        dismissCallback = callback
        return this
    }

    /**
     * [BaseDialog] overrides [Comparable]'s `compareTo` method to enable route show dialog's priority.
     */
    override fun compareTo(other: ManagedDialog<*>): Int {
        // Ascending by priority; a higher showPriority sorts after a lower one.
        return showPriority().compareTo(other.showPriority())
    }

    fun handleDismissCallback() {
        if (!isIgnored) {
            dismissCallback?.invoke(this, isConfirmClicked)
        }

        // The queue resumes even when the callback is skipped, so queued dialogs still get shown.
        DialogQueue.resume()
    }

    /**
     * Marks whether this dialog's dismiss callback should be skipped.
     */
    open fun ignoreCurrentDialog(isIgnored: Boolean) {
        this.isIgnored = isIgnored
    }

    /**
     * Moves this dialog's dismiss callback to [otherDialog]; this dialog keeps none.
     */
    fun transferDismissCallbackTo(otherDialog: BaseDialog<*>) {
        dismissCallback?.let {
            otherDialog.onDismiss(it)
        }
        // Cleared whether or not a callback existed, so this dialog's dismissal never fires the
        // moved callback.
        dismissCallback = null
    }

    fun onShown(callback: (BaseDialog<*>) -> Unit): BaseDialog<*> {
        showCallback = callback
        return this
    }



    /**
     * Return priority of this dialog, used by [compareTo].
     */
    override fun showPriority(): Int {
        val dialogClasses = DialogQueue.dialogClasses
        // Looks up this dialog's own class; for example, with 5 classes and this one at index 1,
        // the priority is 4, and it is 0 when the class is absent.
        val index = dialogClasses.indexOf(this::class)
        return if (index > -1) dialogClasses.size - index else 0
    }

    /**
     * Override this method in sub class to return true,
     * so the dialog closes when the user taps outside its contentView.
     */
    open fun clickOutsideClose(): Boolean {
        return false
    }

    /**
     * Impose/Close `back press close` feature.
     */
    fun setBackPressEnableFluent(backPressEnable: Boolean): BaseDialog<*> {
        isBackPressEnable = backPressEnable
        return this
    }

    override fun getLifecycle(): Lifecycle {
        return mLifecycleRegistry
    }
}

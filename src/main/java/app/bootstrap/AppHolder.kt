/*
 * Process-wide holder for the Application and the latest activity; app must be assigned before app
 * or appContext is read, or lateinit access throws.
 */
package app.bootstrap

import android.app.Activity
import android.app.Application
import android.content.Context
import java.lang.ref.WeakReference

object AppHolder {
    @get:JvmStatic
    lateinit var app: Application

    /**
     * The reference is weak, so activity returns null once that activity is collected.
     */
    private var activityRef: WeakReference<Activity>? = null

    @JvmStatic
    val activity: Activity?
        get() {
            return activityRef?.get()
        }

    fun setActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    @JvmStatic
    val appContext: Context
        get() {
            return app.applicationContext
        }
}

/*
 * Gives every activity lifecycle callback an empty body, so an open subclass overrides only the
 * events it needs.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * A no-op implementation of [Application.ActivityLifecycleCallbacks]
 */
internal open class EmptyLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    /**
     * Because these bodies do nothing, an override may skip calling super.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }
    override fun onActivityStarted(activity: Activity) {
    }
    override fun onActivityResumed(activity: Activity) {
    }
    override fun onActivityPaused(activity: Activity) {
    }
    override fun onActivityStopped(activity: Activity) {
    }
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }
    override fun onActivityDestroyed(activity: Activity) {
    }
}

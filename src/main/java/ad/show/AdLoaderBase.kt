/*
 * Base state for ad loaders: the application, ad key, placement id and container. The activity is
 * held only through a weak reference.
 */
package ad.show

import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import java.lang.ref.WeakReference

/**
 * 广告加载器基类
 */
abstract class AdLoaderBase(val app: Application, activity: Activity, val adKey: String) {
    var adIndex: Int = 0
        private set
    var placementId: String? = null
    var extras: HashMap<String, String>? = null
        private set

    var container: ViewGroup? = null

    var activityRef = WeakReference(activity)
        private set
}

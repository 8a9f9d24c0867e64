/*
 * Inputs for one show call: the ad wrapper, an optional container, a tag and extras, with the
 * activity held weakly.
 */
package ad.show

import ads.wrapper.AdResultHolder
import android.app.Activity
import android.view.ViewGroup
import java.lang.ref.WeakReference

/**
 * 广告展示参数
 */
open class AdShowParam(
    activity: Activity,
    val adData: AdResultHolder,
    val container: ViewGroup?,
    val tag: String?,
    val extras: HashMap<String, String>?
) {
    val activityRef = WeakReference(activity)
}

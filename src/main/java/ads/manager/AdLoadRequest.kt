/*
 * Builds an ad load request for AdLoaderBase from the app instance, using adType's label as the
 * placement id.
 */
package ads.manager

import android.app.Activity
import ad.show.AdLoaderBase
import app.bootstrap.AppHolder

open class AdLoadRequest(
    activity: Activity, adKey: String, @JvmField val adType: Int
) : AdLoaderBase(AppHolder.app, activity, adKey) {

    init {
        placementId = AdManager.getRewardTypeName(adType)
    }
}

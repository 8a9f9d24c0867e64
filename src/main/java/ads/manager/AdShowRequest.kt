/*
 * Builds the AdShowParam that displays a ready ad, naming it with adType's getRewardTypeName
 * label; group and extraMap default to null.
 */
package ads.manager

import android.app.Activity
import android.view.ViewGroup
import ad.show.AdShowParam
import ads.wrapper.AdResultHolder

class AdShowRequest(
    activity: Activity,
    adData: AdResultHolder,
    group: ViewGroup? = null,
    adType: Int,
    extraMap: HashMap<String, String>? = null
) : AdShowParam(
    activity, adData, group,
    AdManager.getRewardTypeName(adType), extraMap
) {

}

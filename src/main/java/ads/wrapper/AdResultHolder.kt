/*
 * Bundles a loaded ad result with its control info, material and event listener.
 */
package ads.wrapper

import ad.control.AdCtrlInfo
import ad.control.AdMaterial
import ad.mediation.core.AdEventListener

open class AdResultHolder(
    val result: Any,
    val adCtrlInfo: AdCtrlInfo,
    val adReturnInfo: AdMaterial,
    val listener: AdEventListener
)

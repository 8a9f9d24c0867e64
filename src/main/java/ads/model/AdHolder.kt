package ads.model

import ad.mediation.core.AdEventListener

/**
 * Passed to onAdResult; adObj holds either a BannerView or a placement id string.
 */
class AdHolder {
    var adObj: Any? = null
    var callback: AdEventListener? = null
}

package ads.model

import ad.mediation.core.AdEventListener

/**
 * Passed to onAdResult; ad holds either a BannerView or a placement id string.
 */
class AdHolder {
    var ad: Any? = null
    var callback: AdEventListener? = null
}

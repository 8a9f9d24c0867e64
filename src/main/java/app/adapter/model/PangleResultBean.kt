package app.adapter.model

import ad.mediation.core.AdEventListener

/**
 * ad is typed Any because the banner, interstitial and native loaders all store their differently
 * typed ads here.
 */
class PangleResultBean {
    var ad: Any? = null
    var callback: AdEventListener? = null
}

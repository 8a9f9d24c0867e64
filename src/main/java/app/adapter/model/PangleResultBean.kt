package app.adapter.model

import ad.mediation.core.AdEventListener

/**
 * adObj is typed Any because the banner, interstitial and native loaders all store their differently
 * typed ads here.
 */
class PangleResultBean {
    var adObj: Any? = null
    var callback: AdEventListener? = null
}

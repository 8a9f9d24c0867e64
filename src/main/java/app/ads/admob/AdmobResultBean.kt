/*
 * Pairs a loaded AdMob ad object, typed Any, with its event listener.
 */
package app.ads.admob

import ad.mediation.core.AdEventListener

class AdmobResultBean {
    var adObj: Any? = null
    var listener: AdEventListener? = null
}

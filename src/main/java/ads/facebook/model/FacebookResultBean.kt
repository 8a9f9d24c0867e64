/*
 * Holds a request's event listener and, once loaded, the Facebook ad object.
 */
package ads.facebook.model

import ad.mediation.core.AdEventListener

class FacebookResultBean{
    var callback: AdEventListener? = null

    var adObj: Any? = null
}

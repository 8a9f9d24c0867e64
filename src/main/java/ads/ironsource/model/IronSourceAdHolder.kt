/*
 * Holds a request's event listener and the ironSource result, either a banner or a placement id.
 */
package ads.ironsource.model

import ad.mediation.core.AdEventListener

class IronSourceAdHolder{
    var callback: AdEventListener? = null

    var adObj: Any? = null
}

/*
 * Carries the loaded Mintegral ad object and the request's event listener from the callback
 * listeners to the report listener.
 */
package ads.mintegral.model

import com.mbridge.msdk.out.MBNativeHandler
import com.mbridge.msdk.out.MBridgeIds
import ad.mediation.core.AdEventListener

class MintegralAdHolder {
    var listener: AdEventListener? = null
    var ad: Any? = null

    fun setIds(ids: MBridgeIds?) {
    }

    fun setNativeHandler(nativeHandler: MBNativeHandler?) {
    }
}

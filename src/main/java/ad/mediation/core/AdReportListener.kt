/*
 * Reporting contract a loader uses to pass back named events with optional string data, errors
 * with code and message, and the final load result with its material.
 */
package ad.mediation.core

import ad.control.AdCtrlInfo
import ad.control.AdMaterial
import java.util.HashMap

interface AdReportListener {
    fun onAdEvent(event: String?, adInfo: AdCtrlInfo, data: HashMap<String, String>?)
    fun onAdError(event: String?, errorCode: Int, errorMsg: String?, adInfo: AdCtrlInfo, data: HashMap<String, String>?)
    fun onAdResult(result: Any, adInfo: AdCtrlInfo, mediaInfo: AdMaterial)
}

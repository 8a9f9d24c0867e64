/*
 * Static entry point of the ad SDK. init stores the context and client callback, updateConfig
 * passes a config map to AdConfigCache, and loadAd forwards to AdLoadManager. init must run before
 * any request falls back to local defaults, because that path reads the lateinit clientCallback.
 */
package app.ad.sdk

import ad.control.AdCtrlInfo
import ad.control.AdConfigCache
import android.content.Context
import org.json.JSONObject

class SdkManager{
    companion object{
        const val TAG = "Ad_Sdk"

        lateinit var context: Context
        private var isInitialized = false
        lateinit var clientCallback: ClientCallback

        fun init(context: Context, clientCallback: ClientCallback) {
            this.context = context
            this.clientCallback = clientCallback
        }


        fun isInitialized(): Boolean {
            return isInitialized
        }

        fun updateConfig(configMap: HashMap<String, JSONObject>?) {
            AdConfigCache.reload(configMap)
        }


        fun loadAd(requestParam: AdRequestParam) {
            AdLoadManager.loadAd(requestParam)
        }

        fun setDebug(toggleOn: Boolean) {
            AdLogger.setDebug(toggleOn)
        }

        fun isDebug(): Boolean = AdLogger.isDebug()

    }

    interface ClientCallback {
        fun getConfigVersion(): Int

        fun getLocalAds(adKey: String): List<AdCtrlInfo>?

        fun onConfigUpdate(configVersion: String, configContent: JSONObject)
    }

}

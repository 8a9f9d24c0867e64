/*
 * Builds a fresh remote-config listener for type codes 0, 1 and 3; any other code, such as 2,
 * returns null.
 */
package config.registry

import ads.remoteconfig.AdConfigListener
import ads.remoteconfig.AdValueConfig
import ads.remoteconfig.FuncConfig
import ads.remoteconfig.RemoteConfigListener

object ComponentFactory {
    fun createComponent(type: Int): RemoteConfigListener? {
        return when (type) {
            0 -> AdConfigListener()
            1 -> FuncConfig()
            3 -> AdValueConfig()
            else -> null
        }
    }
}

package ads.remoteconfig

import h.g.d.b0.m_2

/**
 * Implemented by config components that each read their own keys from the same remote config
 * snapshot.
 */
interface RemoteConfigListener {
    fun onRemoteConfig(remoteConfig: m_2)
}

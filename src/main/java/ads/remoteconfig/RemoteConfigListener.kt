/*
 * Receives fetched Firebase Remote Config values so each implementer can parse its own keys.
 */
package ads.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

interface RemoteConfigListener {
    fun onRemoteConfig(remoteConfig: FirebaseRemoteConfig)
}

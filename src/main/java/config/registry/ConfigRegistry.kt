/*
 * Keeps one cached component per type code and fans remote config out to them, then tells
 * registered listeners that config is ready. It registers itself with RemoteConfig when the object
 * is first used.
 */
package config.registry

import ads.remoteconfig.RemoteConfigListener
import app.tracking.RemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object ConfigRegistry : RemoteConfig.ConfigListener {
    private val cache = HashMap<Int, RemoteConfigListener>()
    private val listeners = ArrayList<ConfigListener>()

    var configReady = false
        private set

    init {
        RemoteConfig.getInstance().addListener(this)
    }

    @JvmStatic
    fun getComponent(type: Int): RemoteConfigListener {
        var component = cache[type]
        if (component == null) {
            component = ComponentFactory.createComponent(type)
            // A code the factory does not map makes !! throw NullPointerException, and nothing is
            // cached.
            cache[type] = component!!
        }
        return component
    }

    @JvmStatic
    fun addListener(listener: ConfigListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        // A listener added after config arrived is called at once; one added before waits for
        // onConfigInfo.
        if (configReady) {
            listener.onConfigReady()
        }
    }

    fun applyRemoteConfig(remoteConfig: FirebaseRemoteConfig) {
        getComponent(0).onRemoteConfig(remoteConfig)
        getComponent(1).onRemoteConfig(remoteConfig)
        getComponent(3).onRemoteConfig(remoteConfig)
    }

    override fun onConfigInfo(remoteConfig: FirebaseRemoteConfig) {
        applyRemoteConfig(remoteConfig)
        // Components get the config before the flag is set and listeners run, so a listener
        // reading a component sees the new values.
        configReady = true
        for (listener in listeners) {
            listener.onConfigReady()
        }
    }

    override fun onConfigFetchFailed() {
    }

    interface ConfigListener {
        fun onConfigReady()
    }
}

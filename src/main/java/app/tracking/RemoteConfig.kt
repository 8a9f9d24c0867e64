/*
 * Manages a singleton Firebase Remote Config client and passes each fetch result to the registered
 * listeners. initialize() sets a minimum fetch interval of 28800 seconds (8 hours). It also
 * registers an attribution listener: every attribution result starts a new fetch, and attribution
 * errors are reported as statistics. fetchData() first writes attribution values to Firebase
 * Analytics, then fetches and activates. Success marks the instance fetched and calls onConfigInfo
 * on every listener. Failure calls onConfigFetchFailed and schedules another fetch on the main
 * thread after 5 seconds.
 */
package app.tracking

import app.attribution.SourceListener
import app.attribution.install.SourceInfo
import lib.log.android.core.printer.Logger
import app.mainthread.runOnMainDelayed
import app.statistics.BaseSeq103OperationStatistic
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.ktx.remoteConfig

class RemoteConfig {
    private val analytics: FirebaseAnalytics = Firebase.analytics
    private val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig
    /**
     * Becomes true on the first successful fetch and is never reset.
     */
    private var fetched: Boolean = false
    private val listeners: MutableList<ConfigListener> = ArrayList()

    fun getConfig(): FirebaseRemoteConfig {
        return remoteConfig
    }

    val isFetched: Boolean
        get() = fetched

    fun fetchData() {
        Logger.info("RemoteConfig", "start fetchData")
        // This runs on every fetch, including retries and attribution-triggered fetches, so the
        // analytics properties follow the latest attribution values.
        recordUserProperties()
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener { task -> onFetchComplete(this, task) }
            .addOnFailureListener { e -> onFetchFailure(this, e) }
    }

    fun addListener(listener: ConfigListener) {
        // A listener that is already registered is ignored. One added after a successful fetch is
        // called at once with the current config instead of waiting for the next fetch.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            if (fetched) {
                listener.onConfigInfo(remoteConfig)
            }
        }
    }

    fun removeListener(listener: ConfigListener) {
        listeners.remove(listener)
    }

    fun initialize() {
        val builder = FirebaseRemoteConfigSettings.Builder()
        builder.setMinimumFetchIntervalInSeconds(28800L)
        remoteConfig.setConfigSettingsAsync(builder.build())
        ChannelTracker.registerCallback(object : SourceListener {
            override fun onSourceReceived(source: SourceInfo) {
                retryFetch(this@RemoteConfig)
            }

            override fun onError(errorMsg: String) {
                BaseSeq103OperationStatistic.report(
                    "2",
                    "buyuser_judge_request",
                    0,
                    null,
                    null,
                    null,
                    null,
                    null,
                    errorMsg,
                    false
                )
            }
        })
    }

    private fun recordUserProperties() {
        analytics.setUserProperty("is_buy_user", ChannelTracker.isBuyUser.toString())
        // sourceId is the numeric source code from the attribution bean, stored as text.
        analytics.setUserProperty("second_user_type", ChannelTracker.sourceId.toString())
    }

    interface ConfigListener {
        fun onConfigFetchFailed()
        fun onConfigInfo(config: FirebaseRemoteConfig)
    }

    companion object {
        private val instance: Lazy<RemoteConfig> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RemoteConfig() }

        fun getInstance(): RemoteConfig {
            return instance.value
        }

        private fun retryFetch(remoteConfig: RemoteConfig) {
            remoteConfig.fetchData()
        }

        private fun onFetchComplete(remoteConfig: RemoteConfig, task: Task<*>) {
            if (task.isSuccessful()) {
                Logger.debug("RemoteConfig", "remoteConfig fetchAndActivate successful")
                remoteConfig.fetched = true
                // Iterates over a copy, so a listener can add or remove listeners during its
                // callback without a ConcurrentModificationException.
                for (listener in remoteConfig.listeners.toList()) {
                    listener.onConfigInfo(remoteConfig.getConfig())
                }
            } else {
                Logger.debug("RemoteConfig", "remoteConfig fetchAndActivate fail")
                // An unsuccessful task reaches this path, and its exception also reaches
                // onFetchFailure, which schedules the retry.
                for (listener in remoteConfig.listeners.toList()) {
                    listener.onConfigFetchFailed()
                }
            }
        }

        private fun onFetchFailure(remoteConfig: RemoteConfig, e: Exception) {
            Logger.warn("RemoteConfig", "remoteConfig fetchAndActivate fail")
            e.printStackTrace()
            // Every failure schedules another fetchData five seconds later, and that fetch can
            // fail and schedule again in turn.
            runOnMainDelayed(5000L) {
                Logger.warn("RemoteConfig", "remoteConfig fetchAndActivate retry")
                retryFetch(remoteConfig)
            }
        }
    }
}

/*
 * Keeps the tracking SDK's settled attribution in one place. updateSource builds a SourceInfo,
 * puts it in memory and as JSON in the multi-process preferences, then calls back. sourceInfo
 * reads the stored JSON back lazily in a fresh process. notifySourceReceived and notifyError pass
 * results to the registered SourceListeners.
 */
package sdk.track.source.core

import android.content.Context
import android.content.SharedPreferences
import app.attribution.SourceListener
import app.attribution.install.AttributionSource
import app.attribution.install.InstallType
import app.attribution.install.SourceInfo
import com.cs.bd.buychannel.MPSharedPreferences
import com.cs.bd.buychannel.Setting
import com.cs.bd.buychannel.SourceTrack
import lib.log.android.core.printer.Logger
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds the SDK's state: its preferences, the settled attribution and the source listeners.
 */
class SdkHolder private constructor() {

    val core: Core = Core()

    class Core {
        /**
         * Opened on first use with the context SourceTrack.preInit stored.
         */
        val preferences: SharedPreferences by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // Opens the file named by PREFS_NAME; the context SourceTrack holds must be set before
            // this first access.
            MPSharedPreferences(SourceTrack.getInstance().context.applicationContext, PREFS_NAME, Context.MODE_PRIVATE)
        }

        // A copy-on-write list, so the notify loops run over a snapshot and listeners may add or
        // remove themselves while being called.
        private val listeners = CopyOnWriteArrayList<SourceListener>()

        /**
         * The stored attribution, read back from the preferences the first time it is asked for;
         * null until an attribution has been settled.
         */
        @Volatile
        var sourceInfo: SourceInfo? = null
            get() {
                // Double-checked: the volatile flag skips the lock after the first read, and the
                // second check inside the lock stops two threads from restoring at once.
                if (!restored) {
                    synchronized(this) {
                        if (!restored) {
                            field = restore()
                            restored = true
                        }
                    }
                }
                return field
            }
            private set

        @Volatile
        private var restored = false

        private fun restore(): SourceInfo? {
            // A missing entry gives null; an entry that SourceInfo.fromJson cannot read is logged
            // and also gives null.
            val text = preferences.getString(KEY_SOURCE_INFO, null) ?: return null
            return try {
                SourceInfo.fromJson(text)
            } catch (e: Exception) {
                Logger.warn("source_track", "[SdkHolder::restore] unreadable source info: $text")
                null
            }
        }

        /**
         * Stores the attribution in place of the previous one and calls back. referrerExtraData is a
         * JSON object that may hold "ad_name" and "site_id".
         */
        fun updateSource(
            uid: String?, channel: Setting.Channel, userType: InstallType, attributionSource: AttributionSource,
            network: String?, utmSource: String?, campaignId: String?, referrerExtraData: String?,
            isUp: Boolean, callback: BuyChannelCallback?
        ) {
            // A null or unparsable extra becomes an empty object, so ad_name and site_id are then
            // null.
            val extra = try {
                JSONObject(referrerExtraData ?: "{}")
            } catch (e: Exception) {
                JSONObject()
            }
            val info = SourceInfo(
                userType, attributionSource, network, utmSource, campaignId,
                extra.optString("ad_name", null), extra.optString("site_id", null)
            )
            // Setting restored together with the value under the same lock stops a getter racing
            // on first access from overwriting this attribution with the older stored one.
            synchronized(this) {
                sourceInfo = info
                restored = true
            }
            // The memory copy is updated before this write, so readers in this process see the new
            // attribution first.
            preferences.edit().putString(KEY_SOURCE_INFO, info.toJson()).apply()
            Logger.info("source_track", "[SdkHolder::updateSource] uid:$uid channel:$channel isUp:$isUp $info")
            callback?.onComplete()
        }

        fun addSourceListener(listener: SourceListener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }

        fun removeSourceListener(listener: SourceListener) {
            listeners.remove(listener)
        }

        /**
         * Hands the settled attribution to every listener.
         */
        fun notifySourceReceived() {
            val info = sourceInfo
            // With nothing settled, listeners get onError instead of a null source.
            if (info == null) {
                notifyError("no source settled")
                return
            }
            for (listener in listeners) {
                listener.onSourceReceived(info)
            }
        }

        fun notifyError(errorMsg: String) {
            for (listener in listeners) {
                listener.onError(errorMsg)
            }
        }
    }

    companion object {
        /**
         * The preferences file name; the attribution JSON is kept in it under KEY_SOURCE_INFO.
         */
        const val PREFS_NAME = "source_track"
        const val KEY_SOURCE_INFO = "source_info"

        val instance: SdkHolder by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SdkHolder() }
    }
}

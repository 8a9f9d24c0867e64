/*
 * Fetches the Play install referrer once. start returns at once if the in-memory flag is set or a
 * referrer is already stored. Otherwise it connects, stores the referrer in SdkHolder's
 * preferences and sets the flag. The result comes later, through the client's callback, not within
 * start.
 */
package sdk.track.source.core

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.cs.bd.buychannel.SourceTrack
import com.cs.bd.buychannel.track.InstallReferrerAPI
import lib.log.android.core.printer.Logger

/**
 * The SDK's background start: reads the Play install referrer once and stores it under
 * "referrer", where SourceTrack.getReferrer finds it.
 */
class AdStarter private constructor() {

    fun start() {
        val preferences = SdkHolder.instance.core.preferences
        val referrerApi = InstallReferrerAPI.get
        // A stored referrer also sets the flag, so later calls skip even the preferences read.
        if (referrerApi.installed || preferences.getString("referrer", null) != null) {
            referrerApi.installed = true
            return
        }
        val client = InstallReferrerClient.newBuilder(SourceTrack.getInstance().context.applicationContext).build()
        client.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                // On any other response nothing is stored and the flag stays clear, so the next
                // start tries again.
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        val referrer = client.installReferrer.installReferrer
                        preferences.edit().putString("referrer", referrer).apply()
                        referrerApi.installed = true
                        Logger.info("source_track", "[AdStarter::start] referrer:$referrer")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Logger.info("source_track", "[AdStarter::start] install referrer response:$responseCode")
                }
                // Reached once setup finishes with any result, including after a caught exception,
                // so the connection is released.
                client.endConnection()
            }

            override fun onInstallReferrerServiceDisconnected() {
            }
        })
    }

    companion object {
        val instance: AdStarter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdStarter() }
    }
}

/*
 * Keeps one shared instance, built lazily under a lock on first use of get, holding the
 * application context and a mutable installed flag.
 */
package com.cs.bd.buychannel.track

import android.content.Context
import com.cs.bd.buychannel.SourceTrack

class InstallReferrerAPI {
    private val appContext: Context = SourceTrack.getInstance().context.applicationContext

    var installed = false

    companion object {
        val get by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            InstallReferrerAPI()
        }
    }
}

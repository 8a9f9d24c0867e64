/*
 * Sends one record under log id 45 through the statistics SDK, with a funId and the attribution
 * fields as ordered key–value data, and logs whether the upload went through. init keeps an
 * application context, which later uploads prefer over the caller's.
 */
package sdk.track.source.core.stats

import android.content.Context
import app.statsdk.StatsSdk
import lib.log.android.core.printer.Logger

/**
 * Uploads the attribution (statistic 45) through the statistics SDK.
 */
object Uploader {
    const val LOG_ID = 45

    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun upload(
        context: Context, funId: Int, source: String?, medium: String?, campaign: String?,
        content: String?, extra: String?, term: String?
    ) {
        val data = linkedMapOf<String, Any?>(
            "fun_id" to funId, "source" to source, "medium" to medium, "campaign" to campaign,
            "content" to content, "extra" to extra, "term" to term
        )
        // Before init has run, the caller's context is used instead.
        StatsSdk.getInstance(appContext ?: context).upload(LOG_ID, data) { ok ->
            Logger.info("source_track", "[Uploader::upload] 45 uploaded:$ok $data")
        }
    }
}

package app.statsdk

import android.content.Context
import http.HttpCallback
import http.HttpClient
import http.HttpDispatcher
import app.http.response.HttpResponse
import http.task.HttpTask
import lib.log.android.core.printer.Logger

/**
 * Uploads statistics, each one GET to the statistics server with the product, channel, log id
 * and the statistic's fields as parameters. The server is a setting: the system property
 * [UPLOAD_URL_PROPERTY]; without it nothing is sent and the upload reports failure.
 */
class StatsSdk private constructor(context: Context) {
    private val appContext: Context = context.applicationContext
    private var debugMode = false

    fun setDebugMode(debug: Boolean) {
        debugMode = debug
    }

    /**
     * [done] hears true only for a 2xx answer.
     */
    fun upload(logId: Int, data: Map<String, Any?>, done: ((Boolean) -> Unit)? = null) {
        // Read on every upload, so setting the property later takes effect at the next upload.
        val url = System.getProperty(UPLOAD_URL_PROPERTY)
        if (url.isNullOrEmpty()) {
            Logger.warn(TAG, "no statistics server set ($UPLOAD_URL_PROPERTY), statistic $logId kept back")
            // This failure is reported at once on the caller's thread, not from the dispatcher.
            done?.invoke(false)
            return
        }
        val builder = HttpClient.newRequestBuilder().url(url)
            .addParam("log_id", logId.toString())
            .addParam("product", productId)
            .addParam("channel", channel)
            .addParam("package", appContext.packageName)
        for ((key, value) in data) {
            // A null value is kept as a null parameter, which getFullUrl leaves out. A data key
            // equal to log_id, product, channel or package replaces that parameter's value.
            builder.addParam(key, value?.toString())
        }
        if (debugMode) {
            Logger.debug(TAG, "upload $logId $data")
        }
        HttpDispatcher.getInstance().enqueue(HttpTask(builder.build(), object : HttpCallback {
            override fun onResponse(response: HttpResponse) {
                done?.invoke(response.isSuccessful)
            }

            override fun onError(e: Exception) {
                Logger.warn(TAG, "upload $logId failed: $e")
                done?.invoke(false)
            }
        }))
    }

    companion object {
        const val UPLOAD_URL_PROPERTY = "stats.upload.url"
        private const val TAG = "StatsSdk"

        /**
         * Empty strings until setup runs, and they are still sent.
         */
        private var productId: String = ""
        private var channel: String = ""

        @Volatile
        private var instance: StatsSdk? = null

        @JvmStatic
        fun setup(productId: String, channel: String) {
            this.productId = productId
            this.channel = channel
        }

        @JvmStatic
        fun getInstance(context: Context): StatsSdk {
            return instance ?: synchronized(this) {
                // The first caller's context is kept. Contexts passed later are ignored.
                instance ?: StatsSdk(context).also { instance = it }
            }
        }
    }
}

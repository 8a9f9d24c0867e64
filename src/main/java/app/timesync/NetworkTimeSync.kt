/*
 * Requests server time over HTTP and, on a valid reply, passes it to ElapsedTimeClock and sets
 * synced to true. A network callback, registered on first access, posts SyncIfNeededTask whenever
 * a network becomes available. isSyncing keeps one request in flight, and retryCount bounds
 * retries after errors.
 */
package app.timesync

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.lifecycle.MutableLiveData
import app.bootstrap.AppHolder
import app.font.ElapsedTimeClock
import app.mainthread.runOnMain
import app.mainthread.runOnMainDelayed
import app.mainthread.setValueSafely
import app.font.DeviceUtils
import fruittycoon.android.R
import http.HttpCallback
import http.HttpClient
import http.HttpDispatcher
import http.request.Request
import app.http.response.HttpResponse
import http.task.HttpTask
import org.json.JSONObject
import java.util.TimeZone

object NetworkTimeSync {

    val synced = MutableLiveData(false)
    private var isSyncing = false
    private var retryCount = 0

    private val networkCallback: ConnectivityManager.NetworkCallback =
        object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                runOnMain(SyncIfNeededTask)
            }
        }

    /**
     * This runs on first access of the object, so AppHolder.app must already be set.
     */
    init {
        val ctx: Context = AppHolder.appContext
        val cm: ConnectivityManager =
            ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        cm.registerNetworkCallback(
            NetworkRequest.Builder().build(),
            networkCallback
        )
    }

    fun requestTime() {
        val ctx: Context = AppHolder.appContext
        // Skips when a request is in flight or no network is reported, so repeated triggers never
        // stack requests.
        if (isSyncing || !DeviceUtils.isNetworkConnected(ctx)) {
            return
        }
        isSyncing = true
        val rb: Request.Builder = HttpClient.newRequestBuilder()
        // The host comes from the timesync.host system property, falling back to a built-in
        // default.
        rb.url(System.getProperty("timesync.host", "https://clock.example") + "/adv_time/time/getCurrentTime")
        rb.addParam("cid", ctx.resources.getInteger(R.integer.fun_id_105).toString())
        rb.addParam("aid", DeviceUtils.getDeviceId(ctx))
        rb.addParam("country", DeviceUtils.getSimCountry(ctx))
        rb.addParam("timezone", getTimeZoneName())
        val request: Request = rb.build()
        val task: HttpTask = HttpTask(
            request,
            TimeSyncCallback(ctx)
        )
        HttpDispatcher.getInstance()
            .enqueue(task)
    }

    fun getTimeZoneName(): String {
        val tz: TimeZone = TimeZone.getDefault()
        // Passing daylight=false yields the standard-time short name even during daylight saving,
        // for example PST rather than PDT.
        return tz.getDisplayName(false, TimeZone.SHORT)
    }

    object SyncIfNeededTask : () -> Unit {
        override fun invoke() {
            // Requests only while unsynced and idle. Because synced starts as false, the first
            // available network triggers a request.
            if (synced.value == false && !NetworkTimeSync.isSyncing) {
                requestTime()
            }
        }
    }

    object RetrySyncTask : () -> Unit {
        override fun invoke() {
            // Unlike SyncIfNeededTask, this ignores synced, though requestTime still applies its
            // own guards.
            requestTime()
        }
    }

    private class TimeSyncCallback(
        private val context: Context
    ) : HttpCallback {

        override fun onResponse(response: HttpResponse) {
            // Parsing and state changes run on the main thread, as the error path and the tasks
            // do.
            runOnMain {
                val jsonStr: String = response.getBody()
                try {
                    val json: JSONObject = JSONObject(jsonStr)
                    val succNum: Int = json.optInt("success", 0)
                    if (succNum == 1) {
                        val millis: Long = json.optLong(
                            "currentTime", 0
                        )
                        if (millis > 0) {
                            ElapsedTimeClock.setServerTime(millis)
                            synced.setValueSafely(true)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Any response ends the attempt without a retry, including success 0, a missing or
                // zero currentTime, or unparsable JSON.
                retryCount = 0
                isSyncing = false
            }
        }


        override fun onError(e: Exception) {
            runOnMain {
                e.printStackTrace()
                isSyncing = false
                // Retry up to 3 times, 5 s apart, while a network is available
                if (DeviceUtils.isNetworkConnected(context) &&
                    retryCount < 3
                ) {
                    // retryCount goes 0→1→2→3 across errors. A fourth error resets it to 0 with no
                    // retry, which gives at most four attempts per chain.
                    retryCount++
                    runOnMainDelayed(5_000, RetrySyncTask)
                } else {
                    // Resetting lets a later trigger start a fresh set of three retries.
                    retryCount = 0
                }
            }
        }
    }

}

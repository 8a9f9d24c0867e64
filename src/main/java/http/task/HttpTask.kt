/*
 * Runs on the dispatcher thread. It builds the full url from the request, makes one GET with
 * fifteen-second connect and read limits, and packs the status, message, content type, headers,
 * host and body into an HttpResponse. When a callback is given, it gets onError or onResponse, not
 * both.
 */
package http.task

import app.http.response.HttpResponse
import http.HttpCallback
import http.request.Request
import java.net.HttpURLConnection
import java.net.URL

/**
 * Sends the request as a GET and hands the callback the response; the body is "" when the server
 * sends none.
 */
class HttpTask(private val request: Request, private val callback: HttpCallback?) : Runnable {

    override fun run() {
        val response: HttpResponse
        try {
            val url = URL(request.getFullUrl())
            val connection = url.openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "GET"
                connection.connectTimeout = TIMEOUT_MILLIS
                connection.readTimeout = TIMEOUT_MILLIS
                val statusCode = connection.responseCode
                // A status outside 200..299 reads the error stream, so a 404 still arrives as a
                // response, carrying its error body.
                val stream = if (statusCode in 200..299) connection.inputStream else connection.errorStream
                val body = stream?.bufferedReader()?.use { it.readText() } ?: ""
                response = HttpResponse.Builder()
                    .setStatusCode(statusCode)
                    .setMessage(connection.responseMessage)
                    .setContentType(connection.contentType)
                    .setHeaders(connection.headerFields)
                    .setServer(url.host)
                    .setBody(body)
                    .build()
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            // Any failure ends here, before onResponse, including a malformed url, a failed
            // connection or a timeout.
            callback?.onError(e)
            return
        }
        // Called outside the try, so an exception thrown by the callback is not turned into
        // onError.
        callback?.onResponse(response)
    }

    companion object {
        private const val TIMEOUT_MILLIS = 15_000
    }
}

package http

import app.http.response.HttpResponse

/**
 * Told once per task, on the dispatcher's thread: the response, whatever its status, or the
 * exception that kept one from arriving.
 */
interface HttpCallback {
    /**
     * Also called for 4xx and 5xx answers. Check response.isSuccessful.
     */
    fun onResponse(response: HttpResponse)

    fun onError(e: Exception)
}

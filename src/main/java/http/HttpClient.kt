/*
 * Hands out a new, empty Request.Builder on each call, so no builder state is shared.
 */
package http

import http.request.Request

object HttpClient {
    fun newRequestBuilder(): Request.Builder {
        return Request.Builder()
    }
}

package http.request

import java.net.URLEncoder

/**
 * A GET request: the url and its query parameters, in the order they were added.
 */
class Request private constructor(val url: String, val params: Map<String, String?>) {

    /**
     * The url with the parameters appended as an encoded query string; null values are left out.
     */
    fun getFullUrl(): String {
        // A null value drops its key, so addParam(key, null) leaves the parameter out. Keys and
        // values are form-encoded as UTF-8.
        val query = params.filterValues { it != null }.entries.joinToString("&") { (key, value) ->
            URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8")
        }
        if (query.isEmpty()) return url
        // A url that already holds '?' gets '&' before the query.
        return url + (if (url.contains("?")) "&" else "?") + query
    }

    class Builder {
        private var url: String = ""
        /**
         * Insertion order is kept. Adding a key again replaces its value in its first position.
         */
        private val params = LinkedHashMap<String, String?>()

        fun url(url: String): Builder {
            this.url = url
            return this
        }

        fun addParam(key: String, value: String?): Builder {
            params[key] = value
            return this
        }

        fun build(): Request {
            // Copied, so addParam calls after build do not change the built request.
            return Request(url, LinkedHashMap(params))
        }
    }
}

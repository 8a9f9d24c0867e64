/*
 * Holds an HTTP response: a final body, status code and error code, plus a mutable headers map,
 * all built through the nested Builder. Callers set values on a Builder with chained setters, then
 * build() passes the builder to the constructor, which reads them through the Builder's static
 * accessors. When Logger.isLoggable() is true, construction also logs the builder's status,
 * server, verification flag, message, body and headers.
 */
package app.http.response;

import android.text.TextUtils;

import lib.log.android.core.printer.Logger;

import java.util.List;
import java.util.Map;

/**
 * Wraps an HTTP response.
 */
public class HttpResponse {
    public final String body;
    public final int statusCode;
    /**
     * Separate from statusCode, and stays 0 when the builder never calls setErrorCode.
     */
    public final int errorCode;
    /**
     * Not final and not copied: it refers to the same map the Builder holds, so later changes to
     * that map show here.
     */
    public Map<String, List<String>> headers;

    public HttpResponse(Builder builder) {
        this.statusCode = Builder.getStatusCode(builder);
        String statusMessage = Builder.getMessage(builder);
        String statusReason = Builder.getReason(builder);
        String contentType = Builder.getContentType(builder);
        this.errorCode = Builder.getErrorCode(builder);
        this.body = Builder.getBody(builder);
        final String server = Builder.getServer(builder);
        this.headers = Builder.getHeaders(builder);
        final boolean serverVerify = Builder.isVerifyServer(builder);

        // Logs from the builder rather than from this object, so the log also includes the message
        // and server.
        if (Logger.isLoggable()) {
            logResponse(builder);
        }
    }

    /**
     * Static and synchronized on the class, so two responses logging at once do not interleave
     * their lines from this method. Any exception is caught and printed, so logging never makes
     * construction fail.
     */
    public static synchronized void logResponse(Builder builder) {
        try {
            Logger.info("base_http", "========response'log===================");
            Logger.debug("base_http", "statusCode : " + Builder.getStatusCode(builder));
            Logger.debug("base_http", "server : " + Builder.getServer(builder));
            Logger.debug("base_http", "isVerifyServer : " + Builder.isVerifyServer(builder));
            // The message is logged only when it is non-null and non-empty.
            if (!TextUtils.isEmpty(Builder.getMessage(builder)))
                Logger.debug("base_http", "message : " + Builder.getMessage(builder));

            Logger.debug("base_http", "body : " + Builder.getBody(builder));
            final Map map = Builder.getHeaders(builder);
            // Headers are logged only when the map is non-null and has at least one entry.
            if (null != map && map.size() > 0) Logger.debug("base_http", "head : " + map.toString());

            Logger.info("base_http", "========response'log=================end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getBody() {
        return body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    /**
     * Checks whether the status code is in the 2xx range.
     *
     * @return true for a successful status code
     */
    public boolean isSuccessful() {
        // For example, 200 and 299 pass, while 199, 300 and the default 0 of an unset status fail.
        return statusCode >= 200 && statusCode < 300;
    }

    /**
     * Mutable holder whose setters return this for chaining. Every field keeps its Java default
     * (null, 0 or false) until it is set.
     */
    public static class Builder {
        public String body;
        public int statusCode;
        public int errorCode;
        public String contentType;
        public Map<String, List<String>> headers;
        public String message;
        public String reason;
        public String server;
        public boolean verifyServer;

        public Builder() {
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        /**
         * Each call makes a new HttpResponse from the current field values, so one builder can
         * build again after more setters.
         */
        public HttpResponse build() {
            return new HttpResponse(this);
        }

        public Builder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public Builder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        /**
         * Sets the headers received on the response.
         *
         * @param headers The headers received.
         * @return This builder.
         */
        public Builder setHeaders(Map<String, List<String>> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * Applies the same 2xx check as HttpResponse, but to the builder before build().
         */
        public boolean isSuccessful() {
            return this.statusCode >= 200 && this.statusCode < 300;
        }

        public Builder setVerifyServer(boolean verifyServer) {
            this.verifyServer = verifyServer;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setReason(String reason) {
            this.reason = reason;
            return this;
        }

        public Builder setServer(String server) {
            this.server = server;
            return this;
        }

        /**
         * These static accessors read the given builder's fields directly, and a null builder
         * throws NullPointerException.
         */
        public static int getStatusCode(Builder builder) {
            return builder.statusCode;
        }

        public static String getMessage(Builder builder) {
            return builder.message;
        }

        public static String getReason(Builder builder) {
            return builder.reason;
        }

        public static String getContentType(Builder builder) {
            return builder.contentType;
        }

        public static int getErrorCode(Builder builder) {
            return builder.errorCode;
        }

        public static String getBody(Builder builder) {
            return builder.body;
        }

        public static String getServer(Builder builder) {
            return builder.server;
        }

        /**
         * Returns a raw Map, which the constructor assigns to the typed headers field without a
         * check.
         */
        public static Map getHeaders(Builder builder) {
            return builder.headers;
        }

        public static boolean isVerifyServer(Builder builder) {
            return builder.verifyServer;
        }
    }
}

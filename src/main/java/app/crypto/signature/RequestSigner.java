/*
 * Signs a request with HMAC-SHA256. signRequest joins the method, URI, canonical query string and
 * extension header with newlines, and sign hashes that text with the key and returns the digest
 * Base64-encoded.
 */
package app.crypto.signature;

import lib.log.android.core.printer.Logger;

public class RequestSigner {

    public static String sign(String signingKey, String content) {
        byte[] encryptedRequestBody = HmacUtils.hmacOfStrings(signingKey, content);
        String encryptedHex = Base64.encodeToString(encryptedRequestBody);

        Logger.debug("signature:" + encryptedHex);
        return encryptedHex;
    }

    public static String signRequest(String requestMethod, String queryUri, String signingKey, String canonicalQueryString, String xExtHeader) {
        Logger.debug("method : " + requestMethod);
        Logger.debug("queryUri : " + queryUri);
        Logger.debug("queryString : " + canonicalQueryString);
        Logger.debug("payload : "+xExtHeader);

        StringBuilder contentToSign = new StringBuilder();
        // Any change to the field order or separators changes the HMAC, so whoever checks it must
        // build the same string. A null part is appended as the text "null".
        contentToSign.append(requestMethod).append("\n")
                .append(queryUri).append("\n")
                .append(canonicalQueryString).append("\n")
                .append(xExtHeader);
        return sign(signingKey, contentToSign.toString());
    }
}

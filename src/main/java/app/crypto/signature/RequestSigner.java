package app.crypto.signature;

import app.Log;

public class RequestSigner {

    public static String sign(String signingKey, String content) {
        byte[] encryptedRequestBody = HmacUtils.hmacOfStrings(signingKey, content);
        String encryptedHex = Base64.encodeToString(encryptedRequestBody);

        Log.debug("signature:" + encryptedHex);
        return encryptedHex;
    }

    public static String signRequest(String requestMethod, String queryUri, String signingKey, String canonicalQueryString, String xExtHeader) {
        Log.debug("method : " + requestMethod);
        Log.debug("queryUri : " + queryUri);
        Log.debug("queryString : " + canonicalQueryString);
        Log.debug("payload : "+xExtHeader);

        StringBuilder contentToSign = new StringBuilder();
        contentToSign.append(requestMethod).append("\n")
                .append(queryUri).append("\n")
                .append(canonicalQueryString).append("\n")
                .append(xExtHeader);
        return sign(signingKey, contentToSign.toString());
    }
}

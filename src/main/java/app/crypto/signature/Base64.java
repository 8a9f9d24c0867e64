package app.crypto.signature;

/**
 * Standard Base64 (RFC 4648, with padding, no line breaks) for signatures and keys.
 */
public class Base64 {

    public static String encodeToString(byte[] data) {
        // NO_WRAP leaves out line breaks and the trailing newline.
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
    }
}

package app.crypto.signature;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HmacUtils creates Mac instances and calculates HMAC-SHA256 values.
 */
public class HmacUtils {

    public static byte[] getBytes(final String data, final Charset charset) {
        // Null in gives null out; a null key then fails in getHmacInstance with
        // IllegalArgumentException.
        return data == null ? null : data.getBytes(charset);
    }

    /**
     * Converts a string to UTF-8 bytes.
     * @param data the string to convert
     * @return the converted bytes
     */
    public static byte[] getUtf8Bytes(final String data) {
        return getBytes(data, Charset.forName("UTF-8"));
    }

    /**
     * Creates an HMAC_SHA_256 Mac instance.
     * @param key the mac key
     * @return the initialized Mac instance
     */
    public static Mac hmacSha256(final byte[] key) {
        return hmac(HmacAlgorithm.HMAC_SHA_256, key);
    }

    /**
     * Creates an Mac instance for the HMAC algorithm. The instance is
     * initialized for the key.
     *
     * @param algorithm the digest algorithm
     * @return the initialized Mac instance
     */
    public static Mac hmac(final HmacAlgorithm algorithm, final byte[] key) {
        return getHmacInstance(algorithm.toString(), key);
    }

    /**
     * Creates an Mac instance for the HMAC algorithm. The instance is
     * initialised for the key.
     *
     * @param algorithm the digest algorithm
     * @return the initialized Mac instance
     */
    public static Mac getHmacInstance(final String algorithm, final byte[] key) {
        // Rejecting null here gives a direct message before SecretKeySpec or Mac get involved.
        if (key == null) {
            throw new IllegalArgumentException("Null key");
        }
        // Each call builds a new, initialised Mac. Callers own it and should not share it across
        // threads without synchronisation.
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(key, algorithm);
            // Get a Mac instance for the algorithm.
            final Mac mac = Mac.getInstance(algorithm);
            // Initialise the mac with the key
            mac.init(keySpec);
            return mac;
        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        } catch (final InvalidKeyException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Calculates the HMAC for a pair of strings. The strings are converted using the UTF-8 charset.
     *
     * @param keyString used as the key for the HMAC hash
     * @param data the string to be hashed for the HMAC
     * @return the hash, as byte[]
     */
    public static byte[] hmacOfStrings(final String keyString, final String data) {
        // The result is the 32-byte HMAC-SHA256 digest of the UTF-8 encoded data.
        return computeHmac(getUtf8Bytes(keyString), getUtf8Bytes(data));
    }

    /**
     * Process the given data using the provided key and the SHA256 algorithm.
     * @param key the mac key
     * @param data the data to process
     * @return the encoded data
     */
    public static byte[] computeHmac(final byte[] key, final byte[] data) {
        try {
            final Mac mac = hmacSha256(key);
            return mac.doFinal(data);
        } catch (final IllegalStateException e) {
            throw new IllegalArgumentException(e);
        }
    }
}

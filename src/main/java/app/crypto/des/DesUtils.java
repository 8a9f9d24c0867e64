package app.crypto.des;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.Key;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

import app.crypto.signature.Base64;

/**
 * DES encryption and decryption helpers.
 */

public class DesUtils {
    /**
     * Decrypts data with a DES key made from the first 8 bytes of the given string.
     * @param data
     * @param publicKey
     * @return
     */
    public static byte[] decryptWithKeyString(final byte[] data, final String publicKey) throws IOException {
        try {
            // The key bytes depend on the platform default charset, so the same string can yield
            // different keys on devices with different defaults.
            byte[] publicKeyData = publicKey.getBytes(Charset.defaultCharset());
            // Arrays.copyOf pads with zero bytes or drops extra bytes, so a 5-byte string gives 5
            // bytes plus three zeros, and anything past byte 8 is ignored.
            byte[] truncatePrivateKey = truncateKey(publicKeyData);

            Key key = createSecretKey(truncatePrivateKey);

            return decrypt(data, key);
        } catch (final Exception ex) {
            // Every failure, including a null key string, reaches the caller as an IOException.
            throw new IOException(ex);
        }
    }

    /**
     * Decrypts the given bytes with the DES algorithm.
     *
     * @param encryptedBytes The bytes to be decrypted.
     * @param decryptKey The decrypt key.
     * @return The decrypted result.
     * @throws IOException For any error.
     */
    public static byte[] decrypt(final byte[] encryptedBytes, final Key decryptKey) throws IOException {
        try {
            // "DES" alone uses the provider's default mode and padding, so encrypt and decrypt
            // interoperate only under the same provider defaults.
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, decryptKey);

            return cipher.doFinal(encryptedBytes);
        } catch (final Exception ex) {
            throw new IOException(ex);
        }
    }

    public static byte[] encrypt(final byte[] value, final Key encryptKey) throws IOException {
        try {
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, encryptKey);
            return cipher.doFinal(value);
        } catch (final Exception ex) {
            throw new IOException(ex);
        }
    }

    /**
     * SecretKeySpec does not check length here; a wrong-length key fails later in cipher.init and
     * surfaces as an IOException.
     */
    public static Key createSecretKey(final byte[] privateKey) {
        return new SecretKeySpec(privateKey, "DES");
    }

    public static byte[] truncateKey(byte[] privateKey) {
        return Arrays.copyOf(privateKey, 8);
    }

    public static Key createKeyFromString(String keyString) throws IOException {
        try {
            // DESKeySpec uses the first 8 decoded bytes and throws if fewer than 8 are present.
            DESKeySpec dks = new DESKeySpec(Base64.decode(keyString));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            return keyFactory.generateSecret(dks);
        } catch (final Exception ex) {
            throw new IOException(ex);
        }
    }

}

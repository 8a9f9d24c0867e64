package app.crypto.signature;

/**
 * HMAC algorithm names as accepted by {@link javax.crypto.Mac#getInstance(String)}.
 */
public enum HmacAlgorithm {
    /**
     * HMAC with SHA-256.
     */
    HMAC_SHA_256("HmacSHA256");

    public final String algorithm;

    HmacAlgorithm(final String algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * Returning the JCA name lets hmac pass the constant straight to Mac.getInstance.
     */
    @Override
    public String toString() {
        return this.algorithm;
    }
}

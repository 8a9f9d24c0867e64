// Stand-in for Google Mobile Ads' paid-event value (com.google.android.gms.ads.AdValue).
package com.google.android.gms.ads;

/**
 * Unlike the real class, this value has no currency code getter.
 */
public final class AdValue {

    static final int PRECISION_ESTIMATED = 1;

    private final int precisionType;
    private final long valueMicros;

    AdValue(int precisionType, long valueMicros) {
        this.precisionType = precisionType;
        this.valueMicros = valueMicros;
    }

    public int getPrecisionType() {
        return precisionType;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}

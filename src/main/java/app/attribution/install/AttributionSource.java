/*
 * Maps each install attribution source to a fixed integer code from -1 through 8, readable through
 * the public value field or getValue().
 */
package app.attribution.install;

public enum AttributionSource {
    GP_ORGANIC(-1),
    WITH_COUNT_ORGANIC(0),
    GA_USER_BUY(1),
    FB_AUTO(2),
    FB_NOT_AUTO(3),
    ADWORDS_AUTO(4),
    APK_USER_BUY(5),
    ADWORDS_NOT_AUTO(6),
    WITH_COUNT_NOT_ORGANIC(7),
    NOT_GP_ORGANIC(8);

    public final int value;

    AttributionSource(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

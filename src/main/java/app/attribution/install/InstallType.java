/*
 * Four installation categories as a plain enum, carrying no codes.
 */
package app.attribution.install;

public enum  InstallType {
    // installation type
    APK_BUY,
    USER_BUY,
    WITH_COUNT,
    ORGANIC
}

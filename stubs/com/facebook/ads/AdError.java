// Stand-in for Facebook Audience Network's error (com.facebook.ads.AdError).
package com.facebook.ads;

public final class AdError {

    /**
     * These codes are package-private here, while the real SDK exposes them as public constants.
     */
    static final int NO_FILL_ERROR_CODE = 1001;
    static final int SHOW_CALLED_BEFORE_LOAD_ERROR_CODE = 7004;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

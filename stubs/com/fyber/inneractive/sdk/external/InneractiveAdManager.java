// Stand-in for Fyber Marketplace's ad manager (com.fyber.inneractive.sdk.external.InneractiveAdManager):
// records the GDPR consent the app gives; no network.
package com.fyber.inneractive.sdk.external;

public final class InneractiveAdManager {

    private static Boolean gdprConsent;

    private InneractiveAdManager() {
    }

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }
}

// Stand-in for AppLovin MAX's loaded-ad description (com.applovin.mediation.MaxAd).
// Every stand-in ad is served by AppLovin itself and pays one fixed revenue.
package com.applovin.mediation;

public final class MaxAd {

    /** Revenue in USD that every stand-in MAX impression pays. */
    public static final double STAND_IN_REVENUE_USD = 0.002;
    public static final String STAND_IN_NETWORK_NAME = "AppLovin";

    private final String adUnitId;
    private final MaxAdFormat format;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getNetworkName() {
        return STAND_IN_NETWORK_NAME;
    }

    /** The network's own placement; AppLovin's own demand uses the ad unit id. */
    public String getNetworkPlacement() {
        return adUnitId;
    }

    public double getRevenue() {
        return STAND_IN_REVENUE_USD;
    }
}

// Stand-in for the IronSource SDK's impression-level revenue data
// (com.ironsource.mediationsdk.impressionData.ImpressionData).
package com.ironsource.mediationsdk.impressionData;

public class ImpressionData {
    private final String instanceName;
    private final String adUnit;
    private final String adNetwork;
    private final Double revenue;

    /**
     * This stub keeps only four fields, while the SDK's impression data carries many more, such as
     * the country.
     */
    public ImpressionData(String instanceName, String adUnit, String adNetwork, Double revenue) {
        this.instanceName = instanceName;
        this.adUnit = adUnit;
        this.adNetwork = adNetwork;
        this.revenue = revenue;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public Double getRevenue() {
        return revenue;
    }
}

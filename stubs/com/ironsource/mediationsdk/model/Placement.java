// Stand-in for the IronSource SDK's rewarded placement (com.ironsource.mediationsdk.model.Placement).
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    @Override
    public String toString() {
        return "Placement(" + placementName + ")";
    }
}

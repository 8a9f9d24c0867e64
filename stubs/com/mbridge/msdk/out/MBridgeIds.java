// Stand-in for the Mintegral SDK's ad ids (com.mbridge.msdk.out.MBridgeIds), handed to every callback.
package com.mbridge.msdk.out;

public class MBridgeIds {
    private final String placementId;
    private final String unitId;

    public MBridgeIds(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getUnitId() {
        return unitId;
    }

    @Override
    public String toString() {
        return "MBridgeIds(" + placementId + ", " + unitId + ")";
    }
}

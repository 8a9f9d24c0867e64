// Stand-in for the IronSource SDK's impression listener
// (com.ironsource.mediationsdk.impressionData.ImpressionDataListener).
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}

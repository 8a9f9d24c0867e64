// Stand-in for the Mintegral SDK's native-advanced (template) handler (com.mbridge.msdk.out.MBNativeAdvancedHandler):
// holds a real ViewGroup for its ad.
package com.mbridge.msdk.out;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MBNativeAdvancedHandler {
    private final FrameLayout adViewGroup;

    public MBNativeAdvancedHandler(Context context, String placementId, String unitId) {
        adViewGroup = new FrameLayout(context);
    }

    public ViewGroup getAdViewGroup() {
        return adViewGroup;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void release() {
        adViewGroup.removeAllViews();
    }
}

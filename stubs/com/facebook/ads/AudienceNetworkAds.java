// Stand-in for Facebook Audience Network's entry point (com.facebook.ads.AudienceNetworkAds). The
// project only probes for this class (AdNetworkProvider) and never initialises the SDK.
package com.facebook.ads;

public final class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }
}

// Stand-in for Google Mobile Ads' ad request (com.google.android.gms.ads.AdRequest); carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    protected AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for Google Mobile Ads' native ad options (com.google.android.gms.ads.nativead.NativeAdOptions); holds nothing.
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {
}

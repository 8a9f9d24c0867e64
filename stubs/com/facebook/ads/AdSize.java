// Stand-in for Facebook Audience Network's banner size (com.facebook.ads.AdSize); only its type is used.
package com.facebook.ads;

public final class AdSize {

    private AdSize() {
    }
}

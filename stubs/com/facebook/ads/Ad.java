// Stand-in for Facebook Audience Network's common ad type (com.facebook.ads.Ad), handed to listeners.
package com.facebook.ads;

public interface Ad {
}

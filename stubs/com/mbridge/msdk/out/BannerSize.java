// Stand-in for the Mintegral SDK's banner size (com.mbridge.msdk.out.BannerSize); the app only names the type.
package com.mbridge.msdk.out;

public class BannerSize {
}

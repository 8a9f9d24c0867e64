// Stand-in for the IronSource SDK's banner size (com.ironsource.mediationsdk.ISBannerSize); the app only passes it on.
package com.ironsource.mediationsdk;

public class ISBannerSize {
}

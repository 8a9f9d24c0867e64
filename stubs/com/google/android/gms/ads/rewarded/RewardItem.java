// Stand-in for Google Mobile Ads' earned reward (com.google.android.gms.ads.rewarded.RewardItem);
// the project reads nothing from it.
package com.google.android.gms.ads.rewarded;

public final class RewardItem {
}

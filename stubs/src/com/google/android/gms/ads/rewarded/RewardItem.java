// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reachable.
// What a rewarded ad gives.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}

// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reachable.
// A full-screen ad's load answer.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}

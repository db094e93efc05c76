// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reachable.
// Earnings listener.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}

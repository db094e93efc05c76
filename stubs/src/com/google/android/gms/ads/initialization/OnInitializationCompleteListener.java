// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reachable.
// Start-up listener.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}

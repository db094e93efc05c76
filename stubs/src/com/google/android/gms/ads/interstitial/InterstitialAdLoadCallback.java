// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reachable.
// Interstitial load answer.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}

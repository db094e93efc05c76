// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reachable.
// Rewarded interstitial load answer.
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedInterstitialAdLoadCallback extends AdLoadCallback<RewardedInterstitialAd> {
}

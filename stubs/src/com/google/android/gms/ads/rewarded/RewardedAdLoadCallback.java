// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reachable.
// Rewarded load answer.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}

// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reachable.
// A rewarded interstitial placeholder ad.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.PlaceholderFullScreenAd;

public final class RewardedInterstitialAd extends PlaceholderFullScreenAd {
    private RewardedInterstitialAd() {
    }

    /**
     * The context and request go unused here, where the real load sends the request to the ad
     * network.
     */
    public static void load(Context context, String adUnitId, AdRequest request,
                            RewardedInterstitialAdLoadCallback loadCallback) {
        fill(adUnitId, new RewardedInterstitialAd(), loadCallback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        present(activity, rewardListener);
    }
}

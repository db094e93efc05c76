// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reachable.
// A rewarded placeholder ad.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.PlaceholderFullScreenAd;

public final class RewardedAd extends PlaceholderFullScreenAd {
    private RewardedAd() {
    }

    /**
     * The context and request go unused here, where the real load sends the request to the ad
     * network.
     */
    public static void load(Context context, String adUnitId, AdRequest request,
                            RewardedAdLoadCallback loadCallback) {
        fill(adUnitId, new RewardedAd(), loadCallback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        present(activity, rewardListener);
    }
}

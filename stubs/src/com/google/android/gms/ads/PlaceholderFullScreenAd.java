// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reachable.
// The part all full-screen placeholder ads share. A load fills after a main-looper post; showing
// runs the content callbacks of an ad that was seen and closed.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class PlaceholderFullScreenAd {
    private final ResponseInfo responseInfo = new ResponseInfo();
    private FullScreenContentCallback contentCallback;
    private boolean shown;

    protected static <T extends PlaceholderFullScreenAd> void fill(String adUnitId, T ad,
                                                                  AdLoadCallback<T> loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            LoadAdError error = LoadAdError.forAdUnit(adUnitId);
            if (error == null) {
                loadCallback.onAdLoaded(ad);
            } else {
                loadCallback.onAdFailedToLoad(error);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    // A placeholder earns nothing, so no paid event follows.
    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    // An ad shows once; rewardListener is null for ads without a reward.
    protected void present(Activity activity, OnUserEarnedRewardListener rewardListener) {
        FullScreenContentCallback callback =
                contentCallback != null ? contentCallback : new FullScreenContentCallback() {
                };
        boolean showable = activity != null && !shown;
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!showable) {
                callback.onAdFailedToShowFullScreenContent(new AdError(0,
                        "The ad was shown already, or there is no activity to show it in", AdError.DOMAIN));
                return;
            }
            // Every callback runs in this one post and no screen is shown, so dismissal follows at
            // once, while the library's ad stays up until the user closes it.
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            if (rewardListener != null) {
                // The reward is always an amount of 1 of type "reward", while the library reports
                // the amount and type set for the ad unit.
                rewardListener.onUserEarnedReward(new RewardItem() {
                    @Override
                    public int getAmount() {
                        return 1;
                    }

                    @Override
                    public String getType() {
                        return "reward";
                    }
                });
            }
            callback.onAdDismissedFullScreenContent();
        });
    }
}

// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reachable.
// An interstitial placeholder ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.PlaceholderFullScreenAd;

public final class InterstitialAd extends PlaceholderFullScreenAd {
    private InterstitialAd() {
    }

    /**
     * The context and request go unused here, where the real load sends the request to the ad
     * network.
     */
    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback loadCallback) {
        fill(adUnitId, new InterstitialAd(), loadCallback);
    }

    public void show(Activity activity) {
        present(activity, null);
    }
}

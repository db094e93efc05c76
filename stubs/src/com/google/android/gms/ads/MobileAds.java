// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reachable.
// Start-up answers later on the main looper with no mediation adapters.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInitializationComplete(Collections::emptyMap));
    }

    // No request reaches an ad network, so test devices need no marking.
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }

    // Placeholder ads make no sound.
    public static void setAppVolume(float volume) {
    }

    public static void setAppMuted(boolean muted) {
    }
}

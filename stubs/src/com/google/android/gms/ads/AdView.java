// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reachable.
// A banner that fills with a plain placeholder after a main-looper post.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private ResponseInfo responseInfo;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    // A placeholder earns nothing, so no paid event follows.
    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    // Null until an ad has loaded.
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    // A placeholder holds nothing to release.
    public void destroy() {
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // A missing ad unit id reaches the listener as onAdFailedToLoad here, while the
            // library's loadAd throws IllegalStateException when the ad unit id or size is not
            // set.
            LoadAdError error = LoadAdError.forAdUnit(adUnitId);
            if (error == null) {
                responseInfo = new ResponseInfo();
                showPlaceholder();
            }
            if (adListener == null) {
                return;
            }
            if (error == null) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(error);
            }
        });
    }

    private void showPlaceholder() {
        float density = getResources().getDisplayMetrics().density;
        TextView label = new TextView(getContext());
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.LTGRAY);
        removeAllViews();
        addView(label, new LayoutParams(Math.round(adSize.width * density),
                Math.round(adSize.height * density)));
    }
}

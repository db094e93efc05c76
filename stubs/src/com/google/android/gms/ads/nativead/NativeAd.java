// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reachable.
// A plain native placeholder ad: a headline and a body, no icon, no video.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.VideoController;

public final class NativeAd {
    private final VideoController videoController = new VideoController();

    public NativeAd() {
    }

    /**
     * A fixed text here, where the real ad answers the headline the advertiser sent.
     */
    public String getHeadline() {
        return "Ad";
    }

    public String getBody() {
        return "Placeholder: no ad network is reachable here.";
    }

    public String getCallToAction() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    public MediaContent getMediaContent() {
        return () -> videoController;
    }

    // A placeholder holds nothing to release.
    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}

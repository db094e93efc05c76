// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reachable.
// A banner's size in dp.
package com.google.android.gms.ads;

public final class AdSize {
    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

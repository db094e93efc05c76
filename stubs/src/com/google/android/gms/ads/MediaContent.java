// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reachable.
// An ad's media.
package com.google.android.gms.ads;

public interface MediaContent {
    VideoController getVideoController();
}

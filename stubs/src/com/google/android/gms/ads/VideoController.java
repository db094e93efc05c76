// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reachable.
// An ad's video player; placeholder ads have no video.
package com.google.android.gms.ads;

public final class VideoController {
    public boolean hasVideoContent() {
        return false;
    }

    /**
     * Does nothing here; the real one resumes a paused video.
     */
    public void play() {
    }

    // Without video no lifecycle event ever happens.
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoStart() {
        }

        public void onVideoPlay() {
        }

        public void onVideoPause() {
        }

        public void onVideoEnd() {
        }
    }
}

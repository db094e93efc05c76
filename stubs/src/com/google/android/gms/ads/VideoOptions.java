// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reachable.
// Video settings; placeholder ads have no video.
package com.google.android.gms.ads;

public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        /**
         * Ignored here; the real builder sets whether video starts without sound.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}

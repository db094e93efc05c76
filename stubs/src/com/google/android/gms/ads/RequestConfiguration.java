// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reachable.
// Request settings; nothing here depends on them.
package com.google.android.gms.ads;

import java.util.List;

public final class RequestConfiguration {
    private RequestConfiguration() {
    }

    public static final class Builder {
        /**
         * Ignored here; the real builder records these devices so they are served test ads.
         */
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}

// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reachable.
// Who filled an ad: always the placeholder.
package com.google.android.gms.ads;

public final class ResponseInfo {
    public ResponseInfo() {
    }

    public String getMediationAdapterClassName() {
        return "placeholder";
    }
}

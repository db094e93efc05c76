// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reachable.
// Why an ad failed to load.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    private final ResponseInfo responseInfo;

    public LoadAdError(int code, String message, String domain, ResponseInfo responseInfo) {
        super(code, message, domain);
        this.responseInfo = responseInfo;
    }

    // A load fills unless the request names no ad unit.
    static LoadAdError forAdUnit(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid request: no ad unit id",
                    DOMAIN, null);
        }
        return null;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}

// Stand-in for the Google Play Billing client, which can't be had here: no Play Store service.
// An older-API product, known by id only.
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}

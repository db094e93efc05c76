// Stand-in for the Google Play Billing client, which can't be had here: no Play Store service.
// Older product query answer.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}

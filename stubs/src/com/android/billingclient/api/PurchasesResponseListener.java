// Stand-in for the Google Play Billing client, which can't be had here: no Play Store service.
// Purchase query answer.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}

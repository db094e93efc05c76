// Stand-in for the Google Play Billing client, which can't be had here: no Play Store service.
// Acknowledgement answer.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}

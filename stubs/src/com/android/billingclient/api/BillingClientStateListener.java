// Stand-in for the Google Play Billing client, which can't be had here: no Play Store service.
// Setup outcome.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}

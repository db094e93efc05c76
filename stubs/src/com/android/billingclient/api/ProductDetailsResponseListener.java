// Stand-in for the Google Play Billing client, which can't be had here: no Play Store service.
// Product query answer.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}

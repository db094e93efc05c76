// Stand-in for the Google Play Billing client, which can't be had here: the Play Store service it
// talks to is missing on these machines. It answers as a store where nothing was ever bought:
// setup succeeds, purchase queries answer OK with an empty list, a purchase flow buys nothing and
// answers USER_CANCELED. It knows products and purchases only where a test's own call to the
// *ForTest hooks gives them; nothing in the app calls those. Callbacks arrive on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;
    private static final List<ProductDetails> testProducts = new ArrayList<>();
    private static final List<Purchase> testPurchases = new ArrayList<>();
    private final PurchasesUpdatedListener listener;
    private int connectionState = DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored, so a null one goes unnoticed; the Play library's build rejects a
     * missing context with IllegalArgumentException.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    // Test hook: a product that product queries then answer.
    public static void addProductForTest(ProductDetails product) {
        testProducts.add(product);
    }

    // Test hook: a subscription the user owns, which purchase queries then answer.
    public static void addPurchaseForTest(Purchase purchase) {
        testPurchases.add(purchase);
    }

    // Test hook: back to a store that knows nothing.
    public static void resetForTest() {
        testProducts.clear();
        testPurchases.clear();
    }

    public boolean isReady() {
        return connectionState == CONNECTED;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connectionState = CONNECTING;
        post(() -> {
            connectionState = CONNECTED;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    // The flow's outcome is both returned and sent to the PurchasesUpdatedListener.
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result;
        if (!isReady()) {
            result = notReady();
        } else if (!params.isValid()) {
            result = new BillingResult(BillingResponseCode.DEVELOPER_ERROR,
                    "No product, or an offer token of another product");
        } else {
            result = new BillingResult(BillingResponseCode.USER_CANCELED,
                    "No Play Store on this device: nothing was bought");
        }
        if (listener != null) {
            post(() -> listener.onPurchasesUpdated(result, null));
        }
        return result;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener answer) {
        List<ProductDetails> found = new ArrayList<>();
        if (isReady()) {
            for (QueryProductDetailsParams.Product wanted : params.products) {
                for (ProductDetails product : testProducts) {
                    if (product.getProductId().equals(wanted.productId)
                            && product.productType.equals(wanted.productType)) {
                        found.add(product);
                    }
                }
            }
        }
        BillingResult result = okIfReady();
        post(() -> answer.onProductDetailsResponse(result, found));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener answer) {
        List<SkuDetails> found = new ArrayList<>();
        if (isReady()) {
            for (ProductDetails product : testProducts) {
                if (params.skus.contains(product.getProductId()) && product.productType.equals(params.type)) {
                    found.add(new SkuDetails(product.getProductId()));
                }
            }
        }
        BillingResult result = okIfReady();
        post(() -> answer.onSkuDetailsResponse(result, found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener answer) {
        queryPurchasesAsync(params.productType, answer);
    }

    // The store here sells subscriptions only, so other product types own nothing.
    public void queryPurchasesAsync(String productType, PurchasesResponseListener answer) {
        List<Purchase> owned = new ArrayList<>();
        if (isReady() && ProductType.SUBS.equals(productType)) {
            owned.addAll(testPurchases);
        }
        BillingResult result = okIfReady();
        post(() -> answer.onQueryPurchasesResponse(result, owned));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener answer) {
        BillingResult result = okIfReady();
        if (isReady()) {
            Purchase owned = null;
            for (Purchase purchase : testPurchases) {
                if (purchase.purchaseToken.equals(params.purchaseToken)) {
                    owned = purchase;
                }
            }
            if (owned != null) {
                owned.acknowledge();
            } else {
                result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No purchase has this token");
            }
        }
        BillingResult answered = result;
        post(() -> answer.onAcknowledgePurchaseResponse(answered));
    }

    private BillingResult okIfReady() {
        return isReady() ? new BillingResult(BillingResponseCode.OK, "") : notReady();
    }

    private static BillingResult notReady() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED,
                "Client is not ready: call startConnection first");
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        // Pending purchases need no handling here: this store never leaves one pending.
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * A missing listener is accepted here, and launchBillingFlow then skips the callback; the
         * Play library's build throws IllegalArgumentException without one.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /**
     * Only SUBS is defined here; the Play library's ProductType also has INAPP, "inapp".
     */
    public static final class ProductType {
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    /**
     * As with ProductType, INAPP is missing here, unlike in the Play library.
     */
    public static final class SkuType {
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }
}

// Stand-in for the Google Play Billing client, which can't be had here: no Play Store service.
// What a purchase flow is asked to buy.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
    private final List<ProductDetailsParams> products;
    private final SkuDetails skuDetails;

    private BillingFlowParams(List<ProductDetailsParams> products, SkuDetails skuDetails) {
        this.products = products;
        this.skuDetails = skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    // A flow needs a product, and for a subscription an offer token of that product.
    boolean isValid() {
        if (skuDetails != null) {
            return true;
        }
        if (products.isEmpty()) {
            return false;
        }
        for (ProductDetailsParams params : products) {
            if (params.productDetails == null || !params.offerBelongsToProduct()) {
                return false;
            }
        }
        return true;
    }

    public static final class Builder {
        private List<ProductDetailsParams> products = new ArrayList<>();
        private SkuDetails skuDetails;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> products) {
            this.products = new ArrayList<>(products);
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(products, skuDetails);
        }
    }

    public static final class ProductDetailsParams {
        private final ProductDetails productDetails;
        private final String offerToken;

        private ProductDetailsParams(ProductDetails productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        private boolean offerBelongsToProduct() {
            if (!BillingClient.ProductType.SUBS.equals(productDetails.productType)) {
                return true;
            }
            for (ProductDetails.SubscriptionOfferDetails offer : productDetails.getSubscriptionOfferDetails()) {
                if (offer.getOfferToken().equals(offerToken)) {
                    return true;
                }
            }
            return false;
        }

        public static final class Builder {
            private ProductDetails productDetails;
            private String offerToken;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            /**
             * Nothing is checked when this is built, unlike the Play Billing library, whose
             * builder throws IllegalArgumentException when no product details are set.
             */
            public ProductDetailsParams build() {
                return new ProductDetailsParams(productDetails, offerToken);
            }
        }
    }
}

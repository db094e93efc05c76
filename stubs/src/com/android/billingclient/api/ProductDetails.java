// Stand-in for the Google Play Billing client, which can't be had here: no Play Store service.
// A subscription product with its offers; only a test makes one.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    final String productType;
    private final List<SubscriptionOfferDetails> offers;

    /**
     * Public here so a test can make one, while the library has no public constructor and builds
     * product details only from its own JSON.
     */
    public ProductDetails(String productId, String productType, List<SubscriptionOfferDetails> offers) {
        this.productId = productId;
        this.productType = productType;
        this.offers = Collections.unmodifiableList(new ArrayList<>(offers));
    }

    public String getProductId() {
        return productId;
    }

    /**
     * This always returns a list, even for a product that is not a subscription, while the library
     * returns null for a one-time product.
     */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return offers;
    }

    public static final class RecurrenceMode {
        public static final int INFINITE_RECURRING = 1;

        private RecurrenceMode() {
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final List<String> offerTags;
        private final PricingPhases pricingPhases;

        public SubscriptionOfferDetails(String offerToken, List<String> offerTags, List<PricingPhase> phases) {
            this.offerToken = offerToken;
            this.offerTags = Collections.unmodifiableList(new ArrayList<>(offerTags));
            this.pricingPhases = new PricingPhases(phases);
        }

        public String getOfferToken() {
            return offerToken;
        }

        public List<String> getOfferTags() {
            return offerTags;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> phases;

        private PricingPhases(List<PricingPhase> phases) {
            this.phases = Collections.unmodifiableList(new ArrayList<>(phases));
        }

        public List<PricingPhase> getPricingPhaseList() {
            return phases;
        }
    }

    // billingPeriod is ISO 8601, e.g. "P1M"; a billingCycleCount of 0 goes with INFINITE_RECURRING.
    public static final class PricingPhase {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        private final String billingPeriod;
        private final int billingCycleCount;
        private final int recurrenceMode;

        public PricingPhase(String formattedPrice, long priceAmountMicros, String priceCurrencyCode,
                            String billingPeriod, int billingCycleCount, int recurrenceMode) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
            this.billingPeriod = billingPeriod;
            this.billingCycleCount = billingCycleCount;
            this.recurrenceMode = recurrenceMode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }

        public int getBillingCycleCount() {
            return billingCycleCount;
        }

        public int getRecurrenceMode() {
            return recurrenceMode;
        }
    }
}

// Stand-in for the Google Play Billing client, which can't be had here: no Play Store service.
// A purchase; only a test makes one.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    private final String originalJson;
    private final String orderId;
    final String purchaseToken;
    private final int purchaseState;
    private final boolean autoRenewing;
    private boolean acknowledged;

    // The JSON holds "orderId", "productId", "purchaseToken", "purchaseState" (a PurchaseState
    // value), "acknowledged" and "autoRenewing".
    public Purchase(String originalJson) throws JSONException {
        // Only the JSON is taken here, while the library's public constructor also takes the
        // purchase signature.
        JSONObject json = new JSONObject(originalJson);
        this.originalJson = originalJson;
        orderId = json.optString("orderId");
        purchaseToken = json.getString("purchaseToken");
        purchaseState = json.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
        autoRenewing = json.optBoolean("autoRenewing");
        acknowledged = json.optBoolean("acknowledged");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    void acknowledge() {
        acknowledged = true;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }
}

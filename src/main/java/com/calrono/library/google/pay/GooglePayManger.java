/*
 * Wraps a single, process-wide Google Play Billing client. A lazily created instance holds the
 * BillingClient, and either create overload builds a fresh client with pending purchases enabled,
 * then starts its connection if the client is not yet ready. The overload that takes listeners
 * hands purchase updates and connection events to the caller. The other uses an internal purchase
 * listener, which logs the result and each purchase token, and an internal state listener, which
 * records connection status in isConnect. getBillingClient returns null until create or
 * setBillingClient has run, and each create call replaces the stored client.
 */
package com.calrono.library.google.pay;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class GooglePayManger {
    public static final String TAG = "GooglePay=== ";
    /**
     * The one shared instance, built on the first getInstance call.
     */
    private static GooglePayManger googlePayManger;
    private BillingClient billingClient;
    /**
     * Set only by the state listener in create(Context): true when setup returns code 0, false on
     * any other code or on disconnect.
     */
    private boolean isConnect;
    private List<String> skuList = new ArrayList<>();
    private SkuDetails skuDetail;

    public BillingClient getBillingClient() {
        return billingClient;
    }

    public void setBillingClient(BillingClient billingClient) {
        this.billingClient = billingClient;
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static GooglePayManger getInstance() {
        if (googlePayManger == null) {
            synchronized (GooglePayManger.class) {
                if (googlePayManger == null) {
                    googlePayManger = new GooglePayManger();
                }
            }
        }
        return googlePayManger;
    }

    /**
     * Replaces any previous client with one wired to the caller's listeners, so only stateListener
     * learns whether setup succeeded; isConnect is left unchanged here.
     */
    public void create(Context context, PurchasesUpdatedListener listener, final BillingClientStateListener stateListener) {
        Log.d(TAG, "ON_CREATE");
        billingClient = null;
        billingClient = BillingClient.newBuilder(context).setListener(listener).enablePendingPurchases().build();
        if (!billingClient.isReady()) {
            Log.d(TAG, "BillingClient: Start connection...");
            billingClient.startConnection(stateListener);
        } else {
            Log.w(TAG, "mBillingClient.isReady()  false");
        }


    }

    /**
     * The default purchase listener used by create(Context); it only logs, and it does not consume
     * or acknowledge anything.
     */
    private PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
            String billingResultStr = billingResult.getDebugMessage();


            Log.d(TAG, "onPurchasesUpdated: ");
            //google返回的错误描述
            Log.e(TAG, "--》" + billingResultStr);

            // A null or empty purchase list ends handling here, whatever the response code.
            if (purchases == null || purchases.size() <= 0) {
                int responseCode = billingResult.getResponseCode();

            } else {
                // Tokens are logged only for OK results; a non-empty list with any other code is
                // ignored.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "购买成功，开始消耗商品");
                    for (Purchase purchase : purchases) {
                        String purchaseToken = purchase.getPurchaseToken();
                        Log.e(TAG, "PurchaseToken->" + purchaseToken);
                    }
                }
            }
        }
    };


    public void create(Context context) {
        Log.d(TAG, "ON_CREATE");
        // Unlike the other overload, this one does not null the old client first, but the
        // assignment replaces it all the same.
        billingClient = BillingClient.newBuilder(context).setListener(mPurchasesUpdatedListener).enablePendingPurchases().build();
        if (!billingClient.isReady()) {
            Log.d(TAG, "BillingClient: Start connection...");
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {

                    // A dropped service connection clears the flag, and no reconnect is started
                    // here.
                    Log.d(TAG, "wdd== onBillingServiceDisconnected");
                    isConnect = false;

                }

                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult != null) {
                        // Code 0 is BillingResponseCode.OK, so only a successful setup marks the
                        // manager connected.
                        if (billingResult.getResponseCode() == 0) {
                            isConnect = true;
                            Log.e(TAG, "PayDiamondActivity " + "谷歌支付链接成功");
                        } else {
                            Log.e(TAG, "PayDiamondActivity" + Integer.toString(billingResult.getResponseCode()));
                            isConnect = false;
                        }
                    } else {
                        Log.d(TAG, "wdd== billingResult ==== null");
                    }
                }

            });
        } else {
            Log.w(TAG, "wdd== mBillingClient.isReady()  false");
        }


    }

}

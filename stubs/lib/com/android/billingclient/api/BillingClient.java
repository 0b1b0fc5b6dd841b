// Stands in for Google Play Billing Library 4.x (com.android.billingclient:billing): the billing client.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A billing client that takes no payment: it answers "unpaid". It connects, lists one made-up monthly
 * subscription, reports the purchases its store holds (none, unless a test recorded one with
 * {@link #recordPurchaseForTest}) and ends every purchase flow for an item not in the store with USER_CANCELED.
 * The store is a private preferences file of the app, so a recorded purchase outlives a restart.
 * Every answer reaches its listener on the main thread.
 */
public class BillingClient {

    private static final String TAG = "BillingClient";
    private static final String STORE = "billing_client_stand_in";
    private static final String PURCHASES_KEY = "purchases";
    /** The only product on offer. */
    private static final String[] CATALOG = {
            "{\"productId\":\"remove.ads.subscription.monthly.1\",\"type\":\"subs\","
                    + "\"title\":\"Remove ads (monthly)\",\"price\":\"$0.99\","
                    + "\"description\":\"No ads while subscribed, renewed monthly\"}",
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * TEST ONLY: records that the store holds a paid, not yet acknowledged purchase of sku, as if the user had
     * paid. Afterwards queryPurchasesAsync reports it and launchBillingFlow for sku ends with it. The app never
     * calls this.
     */
    public static void recordPurchaseForTest(Context context, String sku) {
        try {
            JSONObject purchase = new JSONObject()
                    .put("orderId", "GPA.TEST-" + UUID.randomUUID())
                    .put("productIds", new JSONArray().put(sku))
                    .put("type", typeOf(sku))
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("acknowledged", false)
                    .put("purchaseTime", System.currentTimeMillis());
            JSONArray purchases = load(context);
            purchases.put(purchase);
            save(context, purchases);
            Log.d(TAG, "test recorded a purchase of " + sku);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Always reports OK on the next main-thread turn, where the library binds to a billing service
     * and can report an error or a disconnect.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void queryPurchasesAsync(final String skuType, final PurchasesResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    listener.onQueryPurchasesResponse(disconnected(), new ArrayList<Purchase>());
                    return;
                }
                List<Purchase> owned = new ArrayList<>();
                JSONArray purchases = load(context);
                for (int i = 0; i < purchases.length(); i++) {
                    JSONObject purchase = purchases.optJSONObject(i);
                    if (skuType.equals(purchase.optString("type"))) {
                        owned.add(toPurchase(purchase));
                    }
                }
                listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned);
            }
        });
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    listener.onSkuDetailsResponse(disconnected(), null);
                    return;
                }
                List<SkuDetails> found = new ArrayList<>();
                for (String json : CATALOG) {
                    SkuDetails details = toSkuDetails(json);
                    if (details.getType().equals(params.getSkuType())
                            && params.getSkusList().contains(details.getSku())) {
                        found.add(details);
                    }
                }
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found);
            }
        });
    }

    /**
     * Starts the purchase flow: no payment can be taken, so unless the store already holds a purchase of the
     * item the listener hears USER_CANCELED; otherwise it gets that purchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return disconnected();
        }
        final String sku = params.getSkuDetails().getSku();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<Purchase> bought = new ArrayList<>();
                JSONArray purchases = load(context);
                for (int i = 0; i < purchases.length(); i++) {
                    Purchase purchase = toPurchase(purchases.optJSONObject(i));
                    if (purchase.getSkus().contains(sku)) {
                        bought.add(purchase);
                    }
                }
                if (bought.isEmpty()) {
                    Log.d(TAG, "purchase flow for " + sku + ": no payment taken");
                    purchasesUpdatedListener.onPurchasesUpdated(
                            result(BillingResponseCode.USER_CANCELED, "No payment was made"), null);
                } else {
                    purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), bought);
                }
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    /**
     * Unlike the library, which answers SERVICE_DISCONNECTED until startConnection has finished,
     * this acknowledges without checking the connection.
     */
    public void acknowledgePurchase(final AcknowledgePurchaseParams params,
            final AcknowledgePurchaseResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONArray purchases = load(context);
                int code = BillingResponseCode.ITEM_NOT_OWNED;
                for (int i = 0; i < purchases.length(); i++) {
                    JSONObject purchase = purchases.optJSONObject(i);
                    if (purchase.optString("purchaseToken").equals(params.getPurchaseToken())) {
                        try {
                            purchase.put("acknowledged", true);
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                        code = BillingResponseCode.OK;
                    }
                }
                save(context, purchases);
                listener.onAcknowledgePurchaseResponse(result(code, ""));
            }
        });
    }

    private static String typeOf(String sku) {
        for (String json : CATALOG) {
            SkuDetails details = toSkuDetails(json);
            if (details.getSku().equals(sku)) {
                return details.getType();
            }
        }
        return SkuType.INAPP;
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing client is not connected");
    }

    private static SkuDetails toSkuDetails(String json) {
        try {
            return new SkuDetails(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Purchase toPurchase(JSONObject json) {
        try {
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    private static JSONArray load(Context context) {
        try {
            return new JSONArray(store(context).getString(PURCHASES_KEY, "[]"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void save(Context context, JSONArray purchases) {
        store(context).edit().putString(PURCHASES_KEY, purchases.toString()).apply();
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Does nothing here, whereas in the library build() throws unless pending purchases were
         * enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even when no listener was set, where the library's build() throws
         * IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /**
     * Holds only four of the library's response codes, with the same values it gives them.
     */
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }
}

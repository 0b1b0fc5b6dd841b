/*
 * Wraps the Play Billing client and translates its results into EventBus events. The constructor
 * builds the client only when the BILLING_SUPPORTED resource is true, then connects. Setup
 * triggers querySubscriptions, which starts two independent asynchronous queries: one for owned
 * subscriptions and one for subscription SKU details. The purchases field is the state those two
 * listeners share. Purchase updates arrive in onPurchasesUpdated, which records entitlement in
 * BillingManager, acknowledges the purchase, and posts a purchase or failure event.
 */
package com.jalvenia.transportation.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.flurry.android.FlurryAgent;
import com.jalvenia.transportation.billing.events.InventoryLoadFailedEvent;
import com.jalvenia.transportation.billing.events.InventoryLoadedEvent;
import com.jalvenia.transportation.billing.events.PurchaseEvent;
import com.jalvenia.transportation.billing.events.PurchaseFailedEvent;
import com.jalvenia.transportation.sfmuni.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class YourBusIabWrapper implements PurchasesUpdatedListener {

    private final static String TAG = "YourBusIabWrapper";
    private final SharedPreferences prefs;
    private final EventBus eventBus;
    private final BillingManager billingManager;

    /**
     * Null until a purchase query succeeds. After that it holds the last successful result.
     */
    private List<Purchase> purchases;
    private BillingClient billingClient;
    private Context context;

    /**
     * A failure posts InventoryLoadFailedEvent, which closes the billing dialog. A success stores
     * the list and passes it on, so an empty list clears the saved entitlement.
     */
    private PurchasesResponseListener purchasesListener = new PurchasesResponseListener() {
        @Override
        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                eventBus.post(new InventoryLoadFailedEvent(billingResult.getDebugMessage()));
                return;
            }
            YourBusIabWrapper.this.purchases = purchases;
            billingManager.processPurchases(purchases);
        }
    };

    /**
     * Builds two maps for InventoryLoadedEvent. Purchases are keyed by only their first SKU, and
     * SKU details are keyed by getSku. A later entry with the same key replaces the earlier one.
     */
    private SkuDetailsResponseListener skuDetailsListener = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                eventBus.post(new InventoryLoadFailedEvent(billingResult.getDebugMessage()));
                return;
            }

            Map<String, Purchase> purchaseMap = new HashMap<>();
            // purchases stay unset until the purchase query has succeeded
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    purchaseMap.put(purchase.getSkus().get(0), purchase);
                }
            }
            Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
            for (SkuDetails skuDetails : skuDetailsList) {
                skuDetailsMap.put(skuDetails.getSku(), skuDetails);
            }
            eventBus.post(new InventoryLoadedEvent(purchaseMap, skuDetailsMap));
        }
    };

    public YourBusIabWrapper(Context context, SharedPreferences prefs, EventBus eventBus,
            BillingManager billingManager) {
        // The context is kept for building the client and reading the BILLING_SUPPORTED flag.
        this.context = context;
        this.prefs = prefs;
        this.eventBus = eventBus;
        this.billingManager = billingManager;
        // The connection starts as soon as the wrapper is built, so the first query runs without
        // any caller asking for it.
        setupBillingClient();
    }

    private void setupBillingClient() {
        // When the flag is false, billingClient stays null and every call to querySubscriptions
        // posts a failure event instead.
        if (context.getResources().getBoolean(R.bool.BILLING_SUPPORTED)) {
            // Registering this object as the listener routes every purchase result to
            // onPurchasesUpdated.
            billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener
                    (this).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Log.d("purchase", "Billing Result: " + billingResult.getDebugMessage() + " " +
                            billingResult.getResponseCode());
                    Log.d(TAG, "setup complete");
                    // The query runs whatever response code setup returned. The code is only
                    // logged.
                    querySubscriptions();
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Every non-OK code, including a user cancelling, posts PurchaseFailedEvent and shows the
        // failure snackbar.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            eventBus.post(new PurchaseFailedEvent());
            Log.d(TAG, "Error purchasing: " + billingResult.getDebugMessage());
            return;
        }

        Log.d(TAG, "Purchase was successful");

        for (Purchase purchase : purchases) {
            // Only completed purchases are handled here. A pending one produces no event and no
            // stored state.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Runs before the event is posted, so the order id is already stored when
                // BillingFragment hides the ads.
                billingManager.processPurchase(purchase);
                eventBus.post(new PurchaseEvent(purchase.getSkus().get
                        (0)));
                // Play Billing refunds purchases that are not acknowledged within a few days. The
                // acknowledgement response is ignored here.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams
                            .newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        }
                    });
                }
                // Logs one analytics event per completed purchase, keyed by the purchase's first
                // SKU.
                Map<String, String> map = new HashMap<>();
                map.put("Sku", purchase.getSkus().get(0));
                FlurryAgent.logEvent("Purchase", map);
            }
        }
    }

    /**
     * Relies on billingClient existing. BillingFragment only lists SKUs after a details query
     * succeeds, and that query needs a client.
     */
    public void launchPurchaseFlow(Activity activity, SkuDetails skuDetails) {
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails);
        billingClient.launchBillingFlow(activity, builder.build());
    }

    /**
     * The two queries are asynchronous and independent, so their callbacks can arrive in either
     * order. The details listener may therefore see purchases from an earlier query, or null. Only
     * the subscription SKU type is queried.
     */
    public void querySubscriptions() {
        if (billingClient == null) {
            // no client when R.bool.BILLING_SUPPORTED is false: the billing dialog closes on this event
            eventBus.post(new InventoryLoadFailedEvent("Billing is not supported"));
            return;
        }
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, purchasesListener);
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
                .setSkusList(BillingManager.IAPProduct.getSubscriptionSkus())
                .setType(BillingClient.SkuType.SUBS)
                .build(), skuDetailsListener);
    }
}

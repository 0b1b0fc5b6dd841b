/*
 * Keeps the remove-ads entitlement in SharedPreferences. processPurchases, or processPurchase for
 * a single item, stores the order id of each PURCHASED remove-ads purchase. An empty list clears
 * both stored keys. hasRemoveAdPurchase reports true when either key holds a value. IAPProduct
 * lists the known SKUs.
 */
package com.jalvenia.transportation.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.jalvenia.transportation.BusScheduleApplication;

import java.util.ArrayList;
import java.util.List;

public class BillingManager {
    private SharedPreferences prefs;

    public BillingManager(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Only the PURCHASED state stores the order id. A pending purchase leaves any earlier value as
     * it is.
     */
    private void recordPurchase(Purchase p) {
        Log.d("BillingManager", "Item " + p.getSkus() + " has a state of: " + p.getPurchaseState());
        if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            prefs.edit().putString("PREFS_REMOVE_AD_PURCHASE", p.getOrderId()).apply();
        }
    }

    /**
     * Wraps the purchase in a one-item list so it goes through the same SKU filter. Because that
     * list is never empty, the clearing branch cannot run.
     */
    void processPurchase(final Purchase purchase) {
        processPurchases(new ArrayList<Purchase>() {{
            add(purchase);
        }});
    }

    void processPurchases(List<Purchase> purchases) {
        Log.d("BillingManager", "Query inventory was successful.");

        // An empty result removes both keys, because putString with null acts as a remove. A
        // non-empty list never clears anything: one pending "remove.ads" purchase writes nothing
        // and keeps the old value.
        if (purchases.isEmpty()) {
            Log.d("purchase", "No prior purchases");
            prefs.edit().putString("PREFS_REMOVE_AD_PURCHASE", null).apply();
            prefs.edit().putString("PREFS_REMOVE_AD_PURCHASE_SUBSCRIPTION", null).apply();
            return;
        }

        for (Purchase purchase : purchases) {
            Log.d("BillingManager", "Received the following purchase sku: " + purchase.getSkus());
            if (purchase.getSkus().contains("remove.ads") || purchase.getSkus().contains
                    ("remove.ads.subscription.monthly.1")) {
                recordPurchase(purchase);
            }
        }
    }

    /**
     * Reads the application's "prefs" file instead of the injected field. It returns true if
     * either the one-time key or the subscription key is present.
     */
    public boolean hasRemoveAdPurchase() {
        SharedPreferences prefs = BusScheduleApplication.getInstance()
                .getSharedPreferences("prefs", Context.MODE_PRIVATE);
        String removeAdPurchase = prefs.getString("PREFS_REMOVE_AD_PURCHASE", null);
        String removeAdSubscription = prefs.getString("PREFS_REMOVE_AD_PURCHASE_SUBSCRIPTION",
                null);
        return removeAdPurchase != null || removeAdSubscription != null;
    }

    public static class IAPProduct {
        private static List<String> oneTimeSkus = new ArrayList<String>() {{
            add("remove.ads");
        }};
        private static List<String> subscriptionSkus = new ArrayList<String>() {{
            add("remove.ads.subscription.monthly.1");
        }};

        /**
         * Returns a copy, so callers such as the SKU details query cannot change the static list.
         */
        public static List<String> getSubscriptionSkus() {
            return new ArrayList<>(subscriptionSkus);
        }
    }
}

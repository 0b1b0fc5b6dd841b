// Stands in for Google Play Billing Library 4.x (com.android.billingclient:billing): the outcome of a purchase flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /** purchases is null when the flow did not end in a purchase. */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}

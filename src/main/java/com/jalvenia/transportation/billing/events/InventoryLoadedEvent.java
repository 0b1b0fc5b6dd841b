/*
 * Event holding two string-keyed maps: purchases and SKU details. The constructor keeps both maps
 * by reference and logs each SKU description, while each getter returns a fresh ArrayMap copy that
 * callers may change without affecting the event.
 */
package com.jalvenia.transportation.billing.events;

import android.util.Log;

import androidx.collection.ArrayMap;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.Map;

public class InventoryLoadedEvent {
  private Map<String, Purchase> purchases;
  private Map<String, SkuDetails> skuDetails;

  public InventoryLoadedEvent(Map<String, Purchase> purchases,
                              Map<String, SkuDetails> skuDetails) {
    this.purchases = purchases;
    this.skuDetails = skuDetails;
    // skuDetails must be non-null with non-null values, because each entry is dereferenced here.
    for (String sku : this.skuDetails.keySet()) {
      Log.d("Inventory", this.skuDetails.get(sku).getDescription());
    }
  }

  public ArrayMap<String,Purchase> getPurchases() {
    ArrayMap<String, Purchase> temp = new ArrayMap<>();
    temp.putAll(this.purchases);
    return temp;
  }

  public Map<String,SkuDetails> getSkuDetails() {
    ArrayMap<String,SkuDetails> temp = new ArrayMap<>();
    temp.putAll(this.skuDetails);
    return temp;
  }
}

/*
 * Wraps one SkuDetails for a list row, exposing its title and price for binding, plus the object
 * itself so a selection handler can receive it.
 */
package com.jalvenia.transportation.billing.viewmodels;

import androidx.databinding.BaseObservable;

import com.android.billingclient.api.SkuDetails;
import com.jalvenia.databinding.adapter.DatabindingRecyclerItem;

public class BillingItemViewModel extends BaseObservable
    implements DatabindingRecyclerItem.Variable  {
  private final SkuDetails skuDetails;

  public BillingItemViewModel(SkuDetails skuDetails) {
    this.skuDetails = skuDetails;
  }

  public String getTitle() {
    return skuDetails.getTitle();
  }

  public SkuDetails getSkuDetails() {
    return skuDetails;
  }

  public String getPrice() {
    return skuDetails.getPrice();
  }
}

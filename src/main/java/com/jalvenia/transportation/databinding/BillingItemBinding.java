/*
 * Declares a billing row's button, name and price views and the two variables they are bound from,
 * an event handler and an item view model; BillingItemBindingImpl assigns and uses them.
 */
package com.jalvenia.transportation.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel;
import com.jalvenia.transportation.billing.viewmodels.BillingItemViewModel;

public abstract class BillingItemBinding extends ViewDataBinding {
  public final Button button;

  public final TextView name;

  public final TextView price;

  /**
   * Receives the selected item's SKU details when the row's button is clicked.
   */
  protected BillingFragmentViewModel.BillingEventHandler mEventHandler;

  protected BillingItemViewModel mViewModel;

  protected BillingItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button, TextView name, TextView price) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.name = name;
    this.price = price;
  }
}

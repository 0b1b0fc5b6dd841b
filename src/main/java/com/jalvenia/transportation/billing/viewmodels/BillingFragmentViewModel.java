/*
 * Supplies a RecyclerView with one row per SKU for a billing screen. setSkuDetails stores the list
 * and calls notifyChange so bound views re-read their properties. createAdapter then builds a
 * fresh adapter from whatever list is current at that moment. bindAdapter attaches that adapter
 * along with a vertical layout. Each row gets its own BillingItemViewModel plus the shared
 * BillingEventHandler, so a tap on any row reaches the same handler. If createAdapter runs before
 * setSkuDetails, the adapter is empty.
 */
package com.jalvenia.transportation.billing.viewmodels;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.jalvenia.databinding.adapter.DataBindingRecyclerAdapter;
import com.jalvenia.databinding.adapter.DatabindingRecyclerItem;
import com.jalvenia.databinding.framework.ViewModel;
import com.jalvenia.transportation.sfmuni.R;

import java.util.ArrayList;
import java.util.List;

public class BillingFragmentViewModel extends ViewModel {
  /**
   * The handler is also stored as a row binding variable, which is why it extends
   * DatabindingRecyclerItem.Variable.
   */
  public interface BillingEventHandler extends  DatabindingRecyclerItem.Variable {
    void onSkuSelected(SkuDetails skuDetails);
    void onCloseClicked();
  }

  private List<SkuDetails> skuDetails;
  private BillingEventHandler handler;

  public BillingFragmentViewModel(BillingEventHandler handler) {
    this.handler = handler;
  }

  /**
   * The list is kept by reference, so later changes made through the caller's list reach the next
   * createAdapter call.
   */
  public void setSkuDetails(List<SkuDetails> skuDetails) {
    this.skuDetails = skuDetails;
    notifyChange();
  }

  /**
   * Static, with the view and the adapter as arguments. Each call replaces both the layout manager
   * and the adapter on the given RecyclerView.
   */
  public static void bindAdapter(RecyclerView recyclerView,
                          DataBindingRecyclerAdapter adapter) {
    Log.d("yourbus", "setAdapter");
    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
    recyclerView.setAdapter(adapter);
  }

  /**
   * Every call builds a new adapter over a snapshot of the current items. An adapter made earlier
   * does not see a later setSkuDetails.
   */
  public DataBindingRecyclerAdapter createAdapter() {
    final DataBindingRecyclerAdapter dataBindingRecyclerAdapter =
            new DataBindingRecyclerAdapter(BillingAdapterHelper.createItems(skuDetails,
                                                                    handler),
                                   BillingAdapterHelper.getViewInfo());
    Log.d("yourbus", "getAdapter() + size: " + dataBindingRecyclerAdapter.getItemCount());
    return dataBindingRecyclerAdapter;
  }

  /**
   * Static helper, so it sees only the list and handler passed in and no instance state.
   */
  private static class BillingAdapterHelper {
    static List<DatabindingRecyclerItem> createItems(List<SkuDetails> skuDetails,
                                                             BillingFragmentViewModel.BillingEventHandler handler) {
      return buildItems(skuDetails, handler);
    }

    static DataBindingRecyclerAdapter.ViewInfo getViewInfo() {
      return buildViewInfo();
    }

    private static List<DatabindingRecyclerItem> buildItems(List<SkuDetails> skuDetails,
                                                            BillingFragmentViewModel.BillingEventHandler handler) {
      List<DatabindingRecyclerItem> items = new ArrayList<>();
      // A null handler or a null list produces an empty item list rather than an error. For
      // example, a null list with a valid handler gives an adapter whose getItemCount is 0.
      if (handler != null && skuDetails != null) {
        for (SkuDetails skuDetail : skuDetails) {
          DatabindingRecyclerItem item = new DatabindingRecyclerItem();
          // binding variable ids for the item view model and the event handler
          item.setVariable(9, new BillingItemViewModel(skuDetail));
          item.setVariable(11, handler);
          items.add(item);
        }
      }
      return items;
    }

    private static DataBindingRecyclerAdapter.ViewInfo buildViewInfo() {
      // The two arrays are parallel: view type 0 maps to the billing_item layout, and it is the
      // only view type these rows use.
      return new DataBindingRecyclerAdapter.ViewInfo(new int[] {0}, new int[]{R.layout.billing_item});
    }
  }
}

/*
 * Declares the billing screen's views (a button, a list, a container, a progress bar, and header
 * and footer texts) plus two variables for a subclass to bind: the screen's view model and its
 * event handler. The constructor only stores the view references it receives.
 */
package com.jalvenia.transportation.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel;

public abstract class FragmentBillingBinding extends ViewDataBinding {
  public final Button button;

  public final FrameLayout container;

  public final TextView footerText;

  public final TextView headerText;

  public final ProgressBar progressBar;

  public final RecyclerView recyclerView;

  protected BillingFragmentViewModel mBillingViewModel;

  protected BillingFragmentViewModel.BillingEventHandler mEventHandler;

  /**
   * The parameter order differs from the field order, so callers must pass the views in exactly
   * this order.
   */
  protected FragmentBillingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button, RecyclerView recyclerView, FrameLayout container,
      ProgressBar progressBar, TextView headerText, TextView footerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.recyclerView = recyclerView;
    this.container = container;
    this.progressBar = progressBar;
    this.headerText = headerText;
    this.footerText = footerText;
  }
}

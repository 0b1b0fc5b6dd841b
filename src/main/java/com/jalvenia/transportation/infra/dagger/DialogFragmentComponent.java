/*
 * Declares injection targets for dialog-level code on top of everything inherited from
 * ActivityComponent, so an implementation must supply both. DaggerDialogFragmentComponent fulfils
 * it by delegating to a parent ActivityComponent.
 */
package com.jalvenia.transportation.infra.dagger;

import com.jalvenia.transportation.apprating.RateAppDialogFragment;
import com.jalvenia.transportation.billing.BillingFragment;
import com.jalvenia.transportation.billing.IapUpsellDialogFragment;
import com.jalvenia.transportation.browse.SelectorFragment;
import com.jalvenia.transportation.fragments.BaseDialogFragment;
import com.jalvenia.transportation.managers.FavoritesMovableDialogManager;

public interface DialogFragmentComponent extends ActivityComponent {
  void injectSelectorFragment(final SelectorFragment fragment);

  void injectFavoritesMovableDialogManager(final FavoritesMovableDialogManager favoritesMovableDialogManager);

  /**
   * Implemented as a no-op, since nothing is injected into BaseDialogFragment.
   */
  void injectBaseDialogFragment(final BaseDialogFragment baseDialogFragment);

  void injectIapUpsellDialogFragment(final IapUpsellDialogFragment iapUpsellDialogFragment);

  void injectBillingFragment(final BillingFragment billingFragment);

  void injectRateAppDialogFragment(final RateAppDialogFragment rateAppDialogFragment);
}

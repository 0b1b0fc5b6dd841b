/*
 * Shows a dialog that lists the app's purchasable subscriptions and starts a purchase when the
 * user picks one. onAttach injects the event bus and billing wrapper from a component built on the
 * host activity's component. onCreate then registers on the bus and asks the wrapper to query
 * subscriptions. The answers come back as bus events on the main thread. A loaded inventory fills
 * the view model, and a failed load closes the dialog. A successful purchase hides ad views in
 * sibling fragments and closes the dialog, while a failed one shows a snackbar. Choices made in
 * the layout reach the fragment through the view model's BillingEventHandler callbacks.
 */
package com.jalvenia.transportation.billing;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.SkuDetails;
import com.flurry.android.FlurryAgent;
import com.google.android.material.snackbar.Snackbar;
import com.jalvenia.databinding.framework.BaseViewModelDialogFragment;
import com.jalvenia.transportation.BaseActivity;
import com.jalvenia.transportation.billing.events.InventoryLoadFailedEvent;
import com.jalvenia.transportation.billing.events.InventoryLoadedEvent;
import com.jalvenia.transportation.billing.events.PurchaseEvent;
import com.jalvenia.transportation.billing.events.PurchaseFailedEvent;
import com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel;
import com.jalvenia.transportation.databinding.FragmentBillingBinding;
import com.jalvenia.transportation.fragments.BaseFragment;
import com.jalvenia.transportation.infra.dagger.DaggerDialogFragmentComponent;
import com.jalvenia.transportation.infra.dagger.DialogFragmentComponent;
import com.jalvenia.transportation.sfmuni.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BillingFragment extends BaseViewModelDialogFragment<BillingFragmentViewModel, FragmentBillingBinding> implements BillingFragmentViewModel.BillingEventHandler {

    public final static String TAG = BillingFragment.class.getSimpleName();

    /**
     * Assigned in onAttach, which has to run before onCreate because onCreate registers on this
     * bus and calls billingWrapper.
     */
    @Inject EventBus eventBus;
    @Inject YourBusIabWrapper billingWrapper;
    private DialogFragmentComponent component;

    /**
     * Goes through every fragment held by this dialog's fragment manager and acts only on those
     * that are BaseFragment instances with a view. For each one it hides and disables the view
     * with id adView if one exists, then hands the root view to removeAdView. The cast there
     * requires that root view to be a ViewGroup.
     */
    private void hideAdViews() {
        // A null manager means there are no fragments to walk, so no ad view is touched.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            for (Fragment f : fragments) {
                if (f instanceof BaseFragment && f.getView() != null) {
                    View adView = f.getView().findViewById(R.id.adView);

                    if (adView != null) {
                        adView.setVisibility(View.GONE);
                        adView.setEnabled(false);
                    }
                    ((BaseFragment) f).removeAdView((ViewGroup) f.getView());
                }
            }
        }
    }

    @Override public void onBindingReady() {
        // binds this fragment as the layout's event handler variable
        binding.setVariable(11, this);
    }

    /**
     * The view model receives this fragment as its event handler, so SKU selections and close
     * clicks are routed back to onSkuSelected and onCloseClicked.
     */
    @Override public BillingFragmentViewModel createViewModel() {
        return new BillingFragmentViewModel(this);
    }

    /**
     * An IllegalStateException from the purchase flow is reported to Flurry as a purchase already
     * in progress. The dialog stays open so the user can pick again.
     */
    @Override public void onSkuSelected(SkuDetails skuDetails) {
        try {
            Log.d("BillingFragment", "User wants to buy sku: " + skuDetails.getSku());
            billingWrapper.launchPurchaseFlow(getActivity(), skuDetails);
        } catch (IllegalStateException illegalStateException) {
            illegalStateException.printStackTrace();
            FlurryAgent.onError("launchPurchaseFlow", "A purchase is already in progress", illegalStateException);
        }
    }

    @Override public void onCloseClicked() {
        dismiss();
    }

    @Override public int getLayoutId() {
        return R.layout.fragment_billing;
    }

    /**
     * The cast requires the host activity to be a BaseActivity, whose activity component is the
     * parent of the dialog component.
     */
    @Override public void onAttach(Context context) {
        super.onAttach(context);
        component = DaggerDialogFragmentComponent.builder().activityComponent(((BaseActivity) getActivity()).getActivityComponent()).build();
        component.injectBillingFragment(this);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the query matters because querySubscriptions can post a failure event
        // straight away when billing is unsupported, and the fragment has to be subscribed to get
        // it.
        eventBus.register(this);
        // A retained instance is not recreated on a configuration change, so the bus registration
        // and the query run once for the fragment's life and not once per rotation.
        setRetainInstance(true);
        billingWrapper.querySubscriptions();

        Log.d("BillingFragment", "Launchign Billing Dialog");
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AppCompatDialog(getActivity(), R.style.RangiAlertDialogStyleNoTitle);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop reaching a destroyed fragment.
        eventBus.unregister(this);
    }

    @Override public void onDetach() {
        super.onDetach();

        Log.d("BillingFragment", "Billing Detached");
    }

    /**
     * The SKU values are copied into a new list, and the one-time "remove.ads" SKU is then dropped
     * through the iterator. For example, if the map holds "remove.ads" and
     * "remove.ads.subscription.monthly.1", only the subscription reaches setSkuDetails.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InventoryLoadedEvent inventoryLoadedEvent) {
        binding.progressBar.setVisibility(View.GONE);
        // Copying matters because removing through an iterator over values() directly would remove
        // the entry from the event's map itself.
        List<SkuDetails> details =  new ArrayList<>(inventoryLoadedEvent.getSkuDetails().values());

        for (Iterator<SkuDetails> iterator = details.iterator(); iterator.hasNext(); ) {
            SkuDetails detail = iterator.next();
            if ("remove.ads".equals(detail.getSku())) {
                iterator.remove();
            }
        }
        viewModel.setSkuDetails(details);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseEvent purchaseEvent) {
        // The snackbar appears only while the fragment is resumed and has a view. Hiding the ads
        // and dismissing happen in every case.
        if (isResumed() && getView() != null) {
            // on the activity's content: the dialog's own view goes with the dismiss below
            Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.remove_ad_transaction_succeeded_message, Snackbar
                    .LENGTH_LONG).show();
        }
        hideAdViews();
        dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseFailedEvent purchaseFailedEvent) {
        // Unlike a successful purchase, a failure leaves the dialog open so the user can retry.
        // The message is attached to the dialog's own view.
        if (isResumed() && getView() != null) {
            Snackbar.make(getView(), R.string.purchase_failed, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override public void setupViews() {
        Log.d("BillingFragment", "View binding created");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InventoryLoadFailedEvent inventoryLoadFailedEvent) {
        Log.w("BillingFragment", "Inventory load failed: " + inventoryLoadFailedEvent
                .getMessage());
        // This path also covers the case where the device has no billing support, because the
        // wrapper posts this event when it has no client.
        dismiss();
    }
}

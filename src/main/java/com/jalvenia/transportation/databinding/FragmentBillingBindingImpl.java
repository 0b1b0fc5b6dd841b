/*
 * Binds the billing screen's layout to a BillingFragmentViewModel and a BillingEventHandler.
 * Setters and change callbacks only OR dirty bits into mDirtyFlags under a lock and request a
 * rebind. executeBindings later takes and clears those bits and updates just the views they cover:
 * the button's click listener on a full invalidation, and the RecyclerView's adapter when the
 * model or its adapter changes. Clicks reach _internalCallbackOnClick through an OnClickListener,
 * which reads the handler at click time.
 */
package com.jalvenia.transportation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvenia.transportation.generated.callback.OnClickListener;

public class FragmentBillingBindingImpl extends FragmentBillingBinding implements com.jalvenia.transportation.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views found by id with their slots 3 to 6; slots 0 to 2 hold the tagged root, RecyclerView
     * and button, giving the seven slots passed to mapBindings.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.tv_title, 3);
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.tv_sub_title, 4);
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.productListContainer, 5);
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.progress, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback2;
    // dirty flags, see the flag mapping below
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentBillingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentBillingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed slot: the billing view model, under local field id 0, which onFieldChange
        // dispatches.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.button.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 1);
        // Overwrites the all-ones start value with the single invalidate bit, so the first pass
        // attaches the listener and binds the adapter.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; 0x8 is in both masks tested in executeBindings, so any
                // other pending bits would add nothing.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 8 and 11 reach their typed setters; any other id returns false, and a value of the
        // wrong type fails the cast with ClassCastException.
        if (8 == variableId) {
            setBillingViewModel((com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel) variable);
        }
        else if (11 == variableId) {
            setEventHandler((com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel.BillingEventHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setBillingViewModel(@Nullable com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel BillingViewModel) {
        // Moves observation of slot 0 to the new model, or releases it for null, so this model's
        // property changes arrive in onFieldChange.
        updateRegistration(0, BillingViewModel);
        this.mBillingViewModel = BillingViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public void setEventHandler(@Nullable com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel.BillingEventHandler EventHandler) {
        // Not observed: _internalCallbackOnClick reads this field when a click happens, so a new
        // handler applies from the next click.
        this.mEventHandler = EventHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBillingViewModel((com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBillingViewModel(com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel BillingViewModel, int fieldId) {
        // Id 0 is a whole-model change (0x1) and id 2 the product adapter (0x4); both return true
        // so a rebind is scheduled, and other ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the bits under the lock, so a change during this pass sets fresh
            // bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel billingViewModel = mBillingViewModel;
        com.jalvenia.databinding.adapter.DataBindingRecyclerAdapter billingViewModelCreateAdapter = null;
        if ((dirtyFlags & 0x8L) != 0) {
            this.button.setOnClickListener(mCallback2);
        }
        // 0xd is 0x1 | 0x4 | 0x8. For example a field-2 change leaves only 0x4: the listener step
        // is skipped, createAdapter runs again and its result goes to bindAdapter; with no model,
        // bindAdapter receives null.
        if ((dirtyFlags & 0xdL) != 0) {



                if (billingViewModel != null) {
                    // read billingViewModel.createAdapter()
                    billingViewModelCreateAdapter = billingViewModel.createAdapter();
                }

            com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel.bindAdapter(this.recyclerView, billingViewModelCreateAdapter);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // eventHandler != null
        boolean eventHandlerJavaLangObjectNull = false;
        // eventHandler
        com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel.BillingEventHandler eventHandler = mEventHandler;


        // Only one callback exists (source id 1), so sourceId is not consulted; with no handler
        // set, the click does nothing.
        eventHandlerJavaLangObjectNull = (eventHandler) != (null);
        if (eventHandlerJavaLangObjectNull) {



            eventHandler.onCloseClicked();
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): billingViewModel
        flag 1 (0x2L): eventHandler
        flag 2 (0x4L): billingViewModel.productAdapter
        flag 3 (0x8L): invalidate all
    flag mapping end*/
}

/*
 * Binds one billing list row: a price text, a name text and a button inside a RelativeLayout root.
 * Two variables feed it: a BillingItemViewModel that is observed for property changes, and a
 * BillingEventHandler that is only stored. Setters and property callbacks set dirty bits, and
 * executeBindings() reads and clears them so that it refreshes only the texts whose inputs
 * changed. A button click goes through an OnClickListener that calls back into this class, which
 * hands the view model's SKU details to the handler.
 */
package com.jalvenia.transportation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel;
import com.jalvenia.transportation.billing.viewmodels.BillingItemViewModel;
import com.jalvenia.transportation.generated.callback.OnClickListener;

public class BillingItemBindingImpl extends BillingItemBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;

    private static final SparseIntArray sViewsWithIds;

    private final RelativeLayout mboundView0;

    private final View.OnClickListener clickListener;

    /**
     * Bit 0x1 means the view model was replaced or field 0 changed, 0x2 that the handler was
     * replaced, 0x4 that field 18 changed, 0x8 that field 12 changed, and 0x10 a full rebind. The
     * field starts with every bit set until the constructor's invalidateAll() runs.
     */
    private long mDirtyFlags = -1L;

    static {
        includedLayouts = null;
        sViewsWithIds = null;
    }

    public BillingItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, sViewsWithIds));
    }

    private BillingItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 is the button, slot 2 the name and slot 1 the price, while slot 0 is the root.
        super(bindingComponent, root, 1, (Button) bindings[3], (TextView) bindings[2]
                , (TextView) bindings[1]);
        this.button.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.name.setTag(null);
        this.price.setTag(null);
        setRootTag(root);
        // Source id 1 is the value _internalCallbackOnClick receives, and the listener is attached
        // to the button only during a full rebind.
        this.clickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    private boolean onChangeViewModel(BillingItemViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId == 18) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 12) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with 0x10, which every mask in executeBindings includes,
            // so the next pass sets both texts and reattaches the click listener.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((BillingItemViewModel) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setEventHandler((BillingFragmentViewModel.BillingEventHandler) variable);
        } else if (9 == variableId) {
            setViewModel((BillingItemViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(BillingItemViewModel ViewModel) {
        // Only the view model is registered for change callbacks. The handler is read at click
        // time, so replacing it does not require the views to be rebound.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    public void setEventHandler(BillingFragmentViewModel.BillingEventHandler EventHandler) {
        this.mEventHandler = EventHandler;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Reads both variables when the click happens; if either one is null, the click does
        // nothing.
        BillingFragmentViewModel.BillingEventHandler eventHandler = mEventHandler;
        BillingItemViewModel viewModel = mViewModel;
        boolean eventHandlerNotNull = (eventHandler) != (null);
        boolean viewModelNotNull = (viewModel) != (null);

        if (eventHandlerNotNull && viewModelNotNull) {
            eventHandler.onSkuSelected(viewModel.getSkuDetails());
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BillingItemViewModel viewModel = mViewModel;
        java.lang.String viewModelPrice = null;
        java.lang.String viewModelTitle = null;

        // 0x1d is 0x1|0x4|0x8|0x10. Price follows 0x15 (model, field 18, rebind), and title follows
        // 0x19 (model, field 12, rebind).
        if ((dirtyFlags & 0x1dL) != 0) {


            // Worked case: after a field-18 change only 0x4 is set, so 0x15 matches and 0x19 does
            // not, and only the price is recomputed and set. A null view model leaves both strings
            // null, which clears the texts.
            if (((dirtyFlags & 0x15L) != 0)) {
                if (viewModel != null) {
                    viewModelPrice = viewModel.getPrice();
                }
            }
            if (((dirtyFlags & 0x19L) != 0)) {
                if (viewModel != null) {
                    viewModelTitle = viewModel.getTitle();
                }
            }
        }
        if ((dirtyFlags & 0x10L) != 0) {
            this.button.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // The name view shows the title.
            TextViewBindingAdapter.setText(this.name, viewModelTitle);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            TextViewBindingAdapter.setText(this.price, viewModelPrice);
        }
    }
}

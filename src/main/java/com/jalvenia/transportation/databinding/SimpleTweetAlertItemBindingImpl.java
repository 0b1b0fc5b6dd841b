/*
 * Binds a SimpleTweetAlertViewModel to a row: the linked text goes into bodyText and the relative
 * time into titleText, both built with the root view's context. Setting the view model, or a field
 * id 0 notification from it, sets bit 0x1 of the dirty mask, and a full invalidate sets 0x2.
 * executeBindings takes and clears the mask under the lock before writing the views.
 */
package com.jalvenia.transportation.databinding;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvenia.transportation.browse.SimpleTweetAlertViewModel;

public class SimpleTweetAlertItemBindingImpl extends SimpleTweetAlertItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final RelativeLayout mboundView0;

    private long mDirtyFlags = -1L;

    public SimpleTweetAlertItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three views are mapped: index 0 is the root RelativeLayout, 1 is the title and 2 is the
        // body, matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SimpleTweetAlertItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.bodyText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This sets only 0x2, which both applies the movement method and, through the 0x3
            // mask, re-reads the view model.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((SimpleTweetAlertViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(SimpleTweetAlertViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            // Only variable id 19 is accepted; any other id returns false.
            if (19 == variableId) {
                setViewModel((SimpleTweetAlertViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(SimpleTweetAlertViewModel ViewModel) {
        // Registers slot 0 on the new view model, dropping the old one's listener, before the
        // field is replaced.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SimpleTweetAlertViewModel viewModel = this.viewModel;
        // read viewModel::getRelativeTime
        CharSequence viewModelGetRelativeTime = null;
        // read viewModel::getLinkedText
        Spannable viewModelGetLinkedText = null;
        if ((dirtyFlags & 0x3L) != 0) {

            if (viewModel != null) {
                // Both values are recomputed on every pass with the root's context. A null view
                // model leaves them null, which clears both texts.
                viewModelGetRelativeTime = viewModel.getRelativeTime(getRoot().getContext());
                viewModelGetLinkedText = viewModel.getLinkedText(getRoot().getContext());
            }
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // This runs only when bit 0x2 is set, as on the first pass after construction, and not
            // on view model changes. LinkMovementMethod lets taps on links in the Spannable body
            // text be handled.
            this.bodyText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.bodyText, viewModelGetLinkedText);
            TextViewBindingAdapter.setText(this.titleText, viewModelGetRelativeTime);
        }
    }
}

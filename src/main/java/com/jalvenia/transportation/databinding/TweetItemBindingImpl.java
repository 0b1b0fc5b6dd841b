/*
 * Binds a TweetAlertViewModel to a row: the text goes into titleText, the display line into
 * subtitleText, and the username is passed to ImageViewBindingAdapters.loadImage for iconImage.
 * Setting the view model, or a field id 0 notification from it, marks bit 0x1, and a full
 * invalidate marks 0x2. executeBindings snapshots and clears the mask under the lock, then
 * rewrites all three views whenever either bit is set.
 */
package com.jalvenia.transportation.databinding;

import android.text.Spannable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvenia.transportation.browse.TweetAlertViewModel;
import com.jalvenia.transportation.util.bindingadapters.ImageViewBindingAdapters;

public class TweetItemBindingImpl extends TweetItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final RelativeLayout mboundView0;

    /**
     * Starts with every bit set, so a pending binding is reported until invalidateAll narrows the
     * mask to 0x2.
     */
    private long mDirtyFlags = -1L;

    public TweetItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four views are mapped: index 0 is the root RelativeLayout, 1 is the icon, 2 is the
        // subtitle and 3 is the title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TweetItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (TextView) bindings[3]
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Each bound view's tag is cleared, and setRootTag then ties the root view to this
        // binding.
        this.mboundView0.setTag(null);
        this.titleText.setTag(null);
        this.iconImage.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
                return onChangeViewModel((TweetAlertViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(TweetAlertViewModel ViewModel, int fieldId) {
        // Any field id other than 0 returns false and leaves the views as they are.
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
            // Only variable id 19 is handled; any other id returns false.
            if (19 == variableId) {
                setViewModel((TweetAlertViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(TweetAlertViewModel ViewModel) {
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
        TweetAlertViewModel viewModel = this.viewModel;
        // read viewModel.displayLine
        Spannable viewModelDisplayLine = null;
        // read viewModel.text
        Spannable viewModelText = null;
        // read viewModel.username
        String viewModelUsername = null;
        // For example, the mask is 0x1 after setViewModel and 0x2 after invalidateAll; either one
        // passes the 0x3 test, so all three getters run.
        if ((dirtyFlags & 0x3L) != 0) {

            if (viewModel != null) {
                viewModelDisplayLine = viewModel.getDisplayLine();
                viewModelText = viewModel.getText();
                viewModelUsername = viewModel.getUsername();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewModelText);
            // With a null view model the username passed here is null, and both text views are
            // cleared to null.
            ImageViewBindingAdapters.loadImage(this.iconImage, viewModelUsername);
            TextViewBindingAdapter.setText(this.subtitleText, viewModelDisplayLine);
        }
    }
}

package com.jalvenia.databinding.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvenia.databinding.BR;
import com.jalvenia.databinding.framework.ViewModel;

/**
 * Same shape as ActivityDatabindingBinding, but the viewModel variable is registered under id 8.
 */
public class FragmentDatabindingBinding extends ViewDataBinding
    {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    // views
    private final android.view.View root;
    // variables
    private ViewModel viewModel;
    // runtime
    private long dirtyFlags = -1L;

    /**
     * invalidateAll comes after the root is mapped and tagged, so the first rebind has a complete
     * binding to work on.
     */
    public FragmentDatabindingBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 1, includedLayouts, viewsWithIds);
        this.root = (android.view.View) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 requests a full rebind and 0x1 comes from a model change. Either bit keeps
            // hasPendingBindings true until executeBindings clears them.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.jalvenia.databinding.framework.ViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.jalvenia.databinding.framework.ViewModel Model, int fieldId) {
        // Field id 0 is the only change that dirties the binding. Any other id returns false.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 8 is the only variable this binding accepts. Passing 1 here returns false.
        if (BR.viewModel == variableId) {
            setViewModel((com.jalvenia.databinding.framework.ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.jalvenia.databinding.framework.ViewModel viewModel) {
        // Only stores the model. Setting it neither marks the binding dirty nor requests a rebind.
        this.viewModel = viewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }
}

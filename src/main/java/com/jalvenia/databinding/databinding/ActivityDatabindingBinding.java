package com.jalvenia.databinding.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvenia.databinding.framework.ViewModel;

/**
 * Binding for a layout with one ViewModel variable and no bound view properties, so
 * executeBindings only clears the dirty bits.
 */
public class ActivityDatabindingBinding extends ViewDataBinding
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
     * invalidateAll runs last, after the root is mapped and tagged, so the first requested rebind
     * sees a complete binding.
     */
    public ActivityDatabindingBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root) {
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
            // 0x2 marks a full rebind; 0x1 is set by onChangeModel. Any nonzero value makes
            // hasPendingBindings return true.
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
        // Only field id 0 marks the binding dirty; other field ids are ignored and return false.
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
        // Only variable id 1 is accepted; any other id returns false and leaves viewModel
        // unchanged.
        if (1 == variableId) {
            setViewModel((com.jalvenia.databinding.framework.ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.jalvenia.databinding.framework.ViewModel viewModel) {
        // Stores the reference only: no dirty bit, no rebind request and no observer registration.
        this.viewModel = viewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }
}

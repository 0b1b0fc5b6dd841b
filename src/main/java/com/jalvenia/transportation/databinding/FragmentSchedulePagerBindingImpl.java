/*
 * Binds the schedule pager layout only as far as finding its views: the tab layout and view pager
 * are looked up by id for the base class fields. The view model is stored, but executeBindings
 * pushes nothing into any view. Each pass only clears the dirty bits.
 */
package com.jalvenia.transportation.databinding;

import android.view.View;

public class FragmentSchedulePagerBindingImpl extends FragmentSchedulePagerBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No includes. Both child views are found by id into slots 1 and 2, and the root is slot
        // 0.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.tab_layout, 1);
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.viewPager, 2);
    }
    // views
    private final android.widget.LinearLayout mboundView0;

    public FragmentSchedulePagerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentSchedulePagerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot is reserved.
        super(bindingComponent, root, 1
            , (com.google.android.material.tabs.TabLayout) bindings[1]
            , (androidx.viewpager.widget.ViewPager) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.jalvenia.transportation.schedules.SchedulePagerFragmentViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * A whole-model change on slot 0 sets 0x1, which keeps hasPendingBindings true until the next
     * pass clears it.
     */
    private boolean onChangeViewModel(com.jalvenia.transportation.schedules.SchedulePagerFragmentViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0:
                {
                    synchronized(this) {
                        mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Accepts only variable id 8. Any other id returns false.
        if (8 == variableId) {
            setViewModel((com.jalvenia.transportation.schedules.SchedulePagerFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the model. No slot is registered, no bit is set and no rebind is requested.
     */
    public void setViewModel(com.jalvenia.transportation.schedules.SchedulePagerFragmentViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    /**
     * Clears every dirty bit without reading the model or touching a view, so hasPendingBindings
     * returns false after any pass.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

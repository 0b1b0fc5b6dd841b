/*
 * Binds the schedule screen, filling the tab layout from the view model's schedules and using the
 * event handlers as its tab selection listener. Dirty bits are 0x1 for a model swap, 0x2 for new
 * handlers, 0x4 for schedules property 15 and 0x8 for a full bind. executeBindings takes and
 * clears them under the lock and reruns only the parts they select.
 */
package com.jalvenia.transportation.databinding;

import android.view.View;

public class FragmentScheduleBindingImpl extends FragmentScheduleBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The toolbar and the pager container are found by id into slots 2 and 3. The tab layout
        // in slot 1 is found by its tag.
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.toolbar, 2);
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.schedule_pager_container, 3);
    }
    // views
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public FragmentScheduleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentScheduleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, used for the view model.
        super(bindingComponent, root, 1
            , (com.google.android.material.tabs.TabLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tabLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 alone selects both branches of executeBindings, since 0xd and 0xa each contain
            // it.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.jalvenia.transportation.schedules.ScheduleFragmentViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.jalvenia.transportation.schedules.ScheduleFragmentViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // fieldId 0 means the whole model changed, which is treated like a model swap.
            case 0:
                {
                    synchronized(this) {
                        mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
            // Only property 15 of the model is tracked by itself. Its bit 0x4 re-reads the
            // schedules and repopulates the tabs, but leaves the tab listener alone.
            case 15:
                {
                    synchronized(this) {
                        mDirtyFlags |= 0x4L;
                    }
                    return true;
                }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Accepts variable ids 8 and 6. Any other id returns false.
        if (8 == variableId) {
            setViewModel((com.jalvenia.transportation.schedules.ScheduleFragmentViewModel) variable);
        }
        else if (6 == variableId) {
            setEventHandlers((com.jalvenia.transportation.schedules.ScheduleFragmentEventHandlers) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEventHandlers(com.jalvenia.transportation.schedules.ScheduleFragmentEventHandlers EventHandlers) {
        // The handlers are not observed. Replacing them sets 0x2, which is in the 0xa mask that
        // re-attaches the tab listener.
        this.mEventHandlers = EventHandlers;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public void setViewModel(com.jalvenia.transportation.schedules.ScheduleFragmentViewModel ViewModel) {
        // Moves slot 0's observer to the new model so its changes reach onChangeViewModel. A null
        // model leaves the slot unobserved.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.List<com.jalvenia.transportation.model.RouteSchedule> viewModelSchedules = null;
        com.jalvenia.transportation.schedules.ScheduleFragmentViewModel viewModel = mViewModel;
        com.jalvenia.transportation.schedules.ScheduleFragmentEventHandlers eventHandlers = mEventHandlers;

        // 0xd = full 0x8 | schedules 0x4 | model 0x1. Worked case: a schedules change gives 0x4,
        // so this mask matches and the tabs are rebuilt. 0x4 & 0xa is 0, so the listener is not
        // set again.
        if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.schedules
                        viewModelSchedules = viewModel.getSchedules();
                    }
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // 0xa = full 0x8 | handlers 0x2. A null handlers value is passed through as the
            // listener.
            this.tabLayout.setOnTabSelectedListener(eventHandlers);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // populateTabs receives null schedules when no view model is set.
            com.jalvenia.transportation.schedules.ScheduleFragmentViewModel.populateTabs(this.tabLayout, viewModelSchedules);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

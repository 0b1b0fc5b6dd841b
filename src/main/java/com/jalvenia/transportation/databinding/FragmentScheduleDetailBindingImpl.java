/*
 * Binds a schedule detail layout: header rows go into a LinearLayout and a RecyclerView gets an
 * adapter plus a header count, all taken from one view model. A model swap or a whole-model change
 * sets 0x1, a full bind sets 0x2, and either bit reruns the entire bind. No single model property
 * is tracked on its own.
 */
package com.jalvenia.transportation.databinding;

import android.view.View;

public class FragmentScheduleDetailBindingImpl extends FragmentScheduleDetailBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No includes and no id lookups: all three views are found through their tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final android.widget.HorizontalScrollView mboundView0;
    private final android.widget.LinearLayout mboundView1;
    private final androidx.recyclerview.widget.RecyclerView mboundView2;

    public FragmentScheduleDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Three binding slots: the scroll view root, the header LinearLayout and the RecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentScheduleDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, used for the view model.
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (android.widget.HorizontalScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (androidx.recyclerview.widget.RecyclerView) bindings[2];
        this.mboundView2.setTag(null);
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
                return onChangeViewModel((com.jalvenia.transportation.schedules.ScheduleDetailFragmentViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.jalvenia.transportation.schedules.ScheduleDetailFragmentViewModel ViewModel, int fieldId) {
        // Only fieldId 0, a whole-model change, sets a bit. A notice for one property returns
        // false and causes no rebind.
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
            setViewModel((com.jalvenia.transportation.schedules.ScheduleDetailFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(com.jalvenia.transportation.schedules.ScheduleDetailFragmentViewModel ViewModel) {
        // Moves slot 0's observer to the new model. With null, the slot is left unobserved and the
        // next bind passes null and 0 to the views.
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
        int viewModelHeaderCount = 0;
        com.jalvenia.transportation.schedules.ScheduleDetailFragmentViewModel viewModel = mViewModel;
        com.jalvenia.transportation.model.RouteSchedule viewModelSchedule = null;
        com.jalvenia.databinding.adapter.DataBindingRecyclerAdapter viewModelCreateAdapter = null;

        // 0x3 covers both bits, so any recorded change reads the schedule, the header count and a
        // fresh adapter from createAdapter together.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.schedule
                    viewModelSchedule = viewModel.getSchedule();
                    // read viewModel.headerCount
                    viewModelHeaderCount = viewModel.getHeaderCount();
                    // read viewModel.createAdapter()
                    viewModelCreateAdapter = viewModel.createAdapter();
                }
        }
        // Header rows and the list are updated together from the same schedule. Without a model
        // they get a null schedule, a null adapter and a header count of 0.
        if ((dirtyFlags & 0x3L) != 0) {

            com.jalvenia.transportation.schedules.ScheduleDetailFragmentViewModel.addHeaderRows(this.mboundView1, viewModelSchedule);
            com.jalvenia.transportation.schedules.ScheduleDetailFragmentViewModel.bindRecyclerView(this.mboundView2, viewModelCreateAdapter, viewModelHeaderCount);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Shows the time string of a ScheduleItemViewModel in one TextView. Setting the model, or a
 * notification from the model or its time field, sets a bit in a dirty mask. executeBindings later
 * takes and clears that mask under the lock, re-reads model.time, re-registers the listener on
 * that field and writes its value to the view.
 */
package com.jalvenia.transportation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvenia.transportation.schedules.ScheduleItemViewModel;

public class ScheduleRowBindingImpl extends ScheduleRowBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Dirty bits are 0x1 for model set or changed, 0x2 for time field changed and 0x4 for a full
     * invalidate. Starting with every bit set keeps hasPendingBindings true until the
     * constructor's invalidateAll replaces the value with 0x4.
     */
    private long mDirtyFlags = -1L;

    public ScheduleRowBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ScheduleRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots are tracked: slot 0 watches the model and slot 1 watches the
        // model's time field.
        super(bindingComponent, root, 2
            , (TextView) bindings[0]
            );
        this.scheduleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns instead of ORing, so earlier bits are replaced, and 0x4 alone still
            // passes the 0x7 test in executeBindings.
            mDirtyFlags = 0x4L;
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
                return onChangeModel((ScheduleItemViewModel) object, fieldId);
            case 1 :
                // Slot 1 is registered in executeBindings, so it always follows the current
                // model's time field.
                return onChangeModelTime((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(ScheduleItemViewModel Model, int fieldId) {
        // Only a notification with field id 0 marks the model dirty; any other id returns false
        // and schedules nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelTime(ObservableField<String> ModelTime, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            // Only variable id 9 is handled; any other id returns false, and a value of another
            // type fails the cast.
            if (9 == variableId) {
                setModel((ScheduleItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(ScheduleItemViewModel Model) {
        // Moves the slot 0 listener from the previous model to this one before storing it, so the
        // old row model's notifications stop reaching this binding.
        updateRegistration(0, Model);
        this.model = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and the clear happen in one locked step, so a bit set by another thread
            // after this point is kept for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ScheduleItemViewModel model = this.model;
        String modelTimeGet = null;
        // For example, setting a model whose time field holds "08:15" leaves the mask at 0x1,
        // which passes this test, so the field is re-registered and "08:15" is read.
        if ((dirtyFlags & 0x7L) != 0) {

                // read model.time
                ObservableField<String> modelTime = null;
                if (model != null) {
                    modelTime = model.time;
                }

                // This runs even when modelTime is null, so slot 1 tracks the current model rather
                // than an earlier one.
                updateRegistration(1, modelTime);


                if (modelTime != null) {
                    // read model.time.get()
                    modelTimeGet = modelTime.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // A null model or null time field sets the view's text to null.
            TextViewBindingAdapter.setText(this.scheduleText, modelTimeGet);
        }
    }
}

/*
 * Binds the map activity layout through the data binding library: a root RelativeLayout, a
 * coordinator layout holding an included prediction card, and the ad, progress and map views found
 * by id. A single PredictionWrapper variable, set by id or by setter, is observed for changes and
 * forwarded to the card's binding. Dirty bits record what changed. executeBindings() takes and
 * clears those bits under the lock, and it pushes the wrapper to the card only when the wrapper
 * bit or the full-rebind bit is set.
 */
package com.jalvenia.transportation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.AdView;
import com.jalvenia.transportation.model.PredictionWrapper;
import com.jalvenia.transportation.sfmuni.R;

public class ActivityMapBindingImpl extends ActivityMapBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    private final RelativeLayout mboundView0;

    private final MapPredictionCardBinding predictionCardBinding;

    /**
     * Bit 0x1 means the wrapper was replaced or changed, and bit 0x2 means a full rebind. The
     * starting value of -1 sets every bit, and the constructor's invalidateAll() then replaces it
     * with 0x2.
     */
    private long mDirtyFlags = -1L;

    static {
        // There are six binding slots: 0 is the root, 1 is the coordinator layout that includes
        // map_prediction_card into slot 3, and 2, 4 and 5 are the views looked up by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sViewsWithIds = new SparseIntArray();
        sIncludes.setIncludes(1, new String[]{"map_prediction_card"}, new int[]{3}, new int[]{R.layout.map_prediction_card});
        sViewsWithIds.put(R.id.adview_progress, 2);
        sViewsWithIds.put(R.id.map_view, 4);
        sViewsWithIds.put(R.id.adView, 5);
    }

    public ActivityMapBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ActivityMapBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (AdView) bindings[5], (View) bindings[2]
                , (CoordinatorLayout) bindings[1], (FrameLayout) bindings[4]);
        this.coordinatorLayout.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.predictionCardBinding = (MapPredictionCardBinding) bindings[3];
        setContainedBinding(this.predictionCardBinding);
        setRootTag(root);
        invalidateAll();
    }

    private boolean onChangePredictionWrapper(PredictionWrapper PredictionWrapper, int fieldId) {
        // Only field id 0 from the wrapper marks it dirty; any other id returns false and
        // schedules nothing.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // The card is invalidated too, so a full rebind reaches both bindings.
        predictionCardBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (predictionCardBinding.hasPendingBindings()) {
            return true;
        }

        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (20 == variableId) {
            setPredictionWrapper((PredictionWrapper) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setPredictionWrapper(PredictionWrapper PredictionWrapper) {
        // Moves observation to the new wrapper as local field 0, which onFieldChange routes to
        // onChangePredictionWrapper.
        updateRegistration(0, PredictionWrapper);
        this.mPredictionWrapper = PredictionWrapper;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PredictionWrapper predictionWrapper = mPredictionWrapper;
        if ((dirtyFlags & 0x3L) != 0) {
            predictionCardBinding.setPrediction(predictionWrapper);
        }
        // Runs the card's pending bindings on every pass, even when none of this class's bits was
        // set.
        ViewDataBinding.executeBindingsOn(predictionCardBinding);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangePredictionWrapper((PredictionWrapper) object, fieldId);
        }
        return false;
    }
}

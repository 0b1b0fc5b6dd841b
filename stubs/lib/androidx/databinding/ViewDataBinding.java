// Stands in for the androidx data-binding runtime (androidx.databinding:databinding-runtime), which no registry serves here.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of every generated binding. It finds the layout's views (mapBindings), watches the
 * observables the binding reads (updateRegistration) and runs executeBindings on the main thread
 * whenever something it reads has changed.
 */
public abstract class ViewDataBinding extends BaseObservable {
    private static final String BINDING_TAG_PREFIX = "binding_";
    private static final String LAYOUT_TAG_PREFIX = "layout";

    /** Layout roots that already carry a binding, so that mapBindings leaves them alone. */
    private static final Map<View, WeakReference<ViewDataBinding>> sBoundRoots = new WeakHashMap<>();

    private final View mRoot;
    private final FieldListener[] mLocalFieldObservers;
    private final Handler mUIThreadHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            executePendingBindings();
        }
    };
    private boolean mPendingRebind;
    private boolean mIsExecutingPendingBindings;
    private ViewDataBinding mContainingBinding;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
        mLocalFieldObservers = new FieldListener[localFieldCount];
    }

    /** Marks every expression dirty and schedules a rebind. */
    public abstract void invalidateAll();

    /** Whether some view still shows a value that has changed since the last executeBindings. */
    public abstract boolean hasPendingBindings();

    /** Sets the variable with the given BR id; false when this layout has no such variable. */
    public abstract boolean setVariable(int variableId, Object value);

    /** Writes the dirty values into the views. */
    protected abstract void executeBindings();

    /** An observed field changed; true when the binding has become dirty. */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /** The outermost view of the layout. */
    public View getRoot() {
        return mRoot;
    }

    /** Runs the pending bindings now, on the calling thread. */
    public void executePendingBindings() {
        if (mContainingBinding == null) {
            executeBindingsInternal();
        } else {
            mContainingBinding.executePendingBindings();
        }
    }

    private void executeBindingsInternal() {
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mIsExecutingPendingBindings = true;
        try {
            executeBindings();
        } finally {
            mIsExecutingPendingBindings = false;
        }
    }

    /** Used by a binding to run the bindings of the layouts it includes. */
    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executeBindingsInternal();
    }

    /** Schedules executePendingBindings on the main thread (once, however often it is asked). */
    protected void requestRebind() {
        if (mContainingBinding != null) {
            mContainingBinding.requestRebind();
            return;
        }
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        mUIThreadHandler.post(mRebindRunnable);
    }

    /** Records that this binding owns the layout rooted at the view. */
    protected void setRootTag(View view) {
        synchronized (sBoundRoots) {
            sBoundRoots.put(view, new WeakReference<>(this));
        }
    }

    /** Makes an included layout's binding rebind as part of this one. */
    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) {
            included.mContainingBinding = this;
        }
    }

    /**
     * Observes the observable in the given local slot (dropping what the slot watched before);
     * its changes come back through onFieldChange. Null clears the slot. True when the slot
     * changed.
     */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        FieldListener listener = mLocalFieldObservers[localFieldId];
        if (observable == null) {
            if (listener == null) {
                return false;
            }
            listener.unregister();
            mLocalFieldObservers[localFieldId] = null;
            return true;
        }
        if (listener != null) {
            if (listener.target == observable) {
                return false;
            }
            listener.unregister();
        }
        listener = new FieldListener(this, localFieldId, observable);
        mLocalFieldObservers[localFieldId] = listener;
        observable.addOnPropertyChangedCallback(listener);
        return true;
    }

    private void handleFieldChange(int localFieldId, Object object, int fieldId) {
        if (onFieldChange(localFieldId, object, fieldId)) {
            requestRebind();
        }
    }

    /**
     * Walks the layout and returns its views by binding index: the root (tag "layout/..._0") and
     * each "binding_N"-tagged view at N, id-only views at the index viewsWithIds gives, and for
     * included layouts their bindings at the index includes gives.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view,
            Object[] bindings, IncludedLayouts includes, SparseIntArray viewsWithIds,
            boolean isRoot) {
        synchronized (sBoundRoots) {
            WeakReference<ViewDataBinding> existing = sBoundRoots.get(view);
            if (existing != null && existing.get() != null) {
                return;
            }
        }
        final Object tag = view.getTag();
        final String tagText = tag instanceof String ? (String) tag : null;
        int index = -1;
        if (isRoot && tagText != null && tagText.startsWith(LAYOUT_TAG_PREFIX)) {
            index = Integer.parseInt(tagText.substring(tagText.lastIndexOf('_') + 1));
        } else if (tagText != null && tagText.startsWith(BINDING_TAG_PREFIX)) {
            index = Integer.parseInt(tagText.substring(BINDING_TAG_PREFIX.length()));
        }
        if (index >= 0) {
            if (bindings[index] == null) {
                bindings[index] = view;
            }
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            int idIndex = viewsWithIds.get(view.getId(), -1);
            if (idIndex >= 0 && bindings[idIndex] == null) {
                bindings[idIndex] = view;
            }
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        final ViewGroup group = (ViewGroup) view;
        final int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = group.getChildAt(i);
            if (index < 0 || includes == null || !bindInclude(bindingComponent, child, bindings, includes.layouts[index],
                    includes.indexes[index], includes.layoutIds[index])) {
                mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
            }
        }
    }

    /** Binds the child when it is the root of a layout included at this place. */
    private static boolean bindInclude(DataBindingComponent bindingComponent, View child,
            Object[] bindings, String[] layouts, int[] indexes, int[] layoutIds) {
        if (layouts == null || !(child.getTag() instanceof String)) {
            return false;
        }
        final String childTag = (String) child.getTag();
        final int slash = childTag.indexOf('/');
        final int underscore = childTag.lastIndexOf('_');
        if (!childTag.startsWith(LAYOUT_TAG_PREFIX) || slash < 0 || underscore <= slash) {
            return false;
        }
        final String layoutName = childTag.substring(slash + 1, underscore);
        for (int k = 0; k < layouts.length; k++) {
            if (layouts[k].equals(layoutName) && bindings[indexes[k]] == null) {
                bindings[indexes[k]] = DataBindingUtil.bind(bindingComponent, child, layoutIds[k]);
                return true;
            }
        }
        return false;
    }

    /** Which layouts are included under which binding index, and where their bindings go. */
    protected static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }

    /** Property callback of one observed slot; hands changes of its target to the binding. */
    private static final class FieldListener extends Observable.OnPropertyChangedCallback {
        private final ViewDataBinding binding;
        private final int localFieldId;
        final Observable target;

        FieldListener(ViewDataBinding binding, int localFieldId, Observable target) {
            this.binding = binding;
            this.localFieldId = localFieldId;
            this.target = target;
        }

        void unregister() {
            target.removeOnPropertyChangedCallback(this);
        }

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (sender == target) {
                binding.handleFieldChange(localFieldId, sender, propertyId);
            }
        }
    }
}

// Stands in for the androidx data-binding runtime (androidx.databinding:databinding-runtime), which no registry serves here.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of every generated binding. It finds the layout's views (mapBindings), watches the
 * observables the binding reads (updateRegistration) and runs executeBindings on the main thread
 * whenever something it reads has changed.
 */
public abstract class ViewDataBinding extends BaseObservable {
    private final View root;
    private final FieldListener[] watched;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private boolean rebindPosted;
    private boolean binding;
    /** The binding whose layout includes this one; it runs this one's bindings with its own. */
    private ViewDataBinding includer;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
        this.watched = new FieldListener[localFieldCount];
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
        return root;
    }

    /** Runs the pending bindings now (those of the including layout too, when there is one). */
    public void executePendingBindings() {
        if (includer != null) {
            includer.executePendingBindings();
        } else {
            bindNow();
        }
    }

    /** Used by a binding to run the bindings of the layouts it includes. */
    protected static void executeBindingsOn(ViewDataBinding other) {
        other.bindNow();
    }

    private void bindNow() {
        if (binding) {
            // asked again from inside executeBindings: run once this pass is over
            requestRebind();
            return;
        }
        if (hasPendingBindings()) {
            binding = true;
            try {
                executeBindings();
            } finally {
                binding = false;
            }
        }
    }

    /** Posts one executePendingBindings to the main thread, however often it is asked before that runs. */
    protected void requestRebind() {
        if (includer != null) {
            includer.requestRebind();
            return;
        }
        synchronized (this) {
            if (rebindPosted) {
                return;
            }
            rebindPosted = true;
        }
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                synchronized (ViewDataBinding.this) {
                    rebindPosted = false;
                }
                executePendingBindings();
            }
        });
    }

    /** Called by the generated code once its root is bound; this runtime keeps nothing for it. */
    protected void setRootTag(View view) {
    }

    /** Makes an included layout's binding rebind as part of this one. */
    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) {
            included.includer = this;
        }
    }

    /**
     * Watches the observable in the given local slot instead of what the slot watched before; its
     * changes come back through onFieldChange. Null empties the slot. True when the slot changed.
     */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        FieldListener old = watched[localFieldId];
        if (old != null && old.target == observable) {
            return false;
        }
        if (old != null) {
            old.target.removeOnPropertyChangedCallback(old);
        }
        watched[localFieldId] = null;
        if (observable != null) {
            watched[localFieldId] = new FieldListener(localFieldId, observable);
            observable.addOnPropertyChangedCallback(watched[localFieldId]);
        }
        return old != null || observable != null;
    }

    /**
     * The layout's views by binding index: the root (tag "layout[-qualifiers]/NAME_N") and each view tagged
     * "binding_N" at N, views with an id only at the index viewsWithIds gives, and the bindings of
     * included layouts at the index includes gives.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] found = new Object[numBindings];
        collect(bindingComponent, root, true, found, includes, viewsWithIds);
        return found;
    }

    private static void collect(DataBindingComponent component, View view, boolean isRoot, Object[] found,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        String tag = view.getTag() instanceof String ? (String) view.getTag() : "";
        int index = -1;
        if (isRoot && tag.startsWith("layout")) {
            index = Integer.parseInt(tag.substring(tag.lastIndexOf('_') + 1));
        } else if (tag.startsWith("binding_")) {
            index = Integer.parseInt(tag.substring("binding_".length()));
        } else if (viewsWithIds != null) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && found[index] == null) {
            found[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (includes == null || index < 0 || !includes.bind(component, child, index, found)) {
                    collect(component, child, false, found, includes, viewsWithIds);
                }
            }
        }
    }

    /** Which layouts are included under which binding index, and where their bindings go. */
    protected static class IncludedLayouts {
        private final String[][] names;
        private final int[][] targets;
        private final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            names = new String[bindingCount][];
            targets = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.names[index] = layouts;
            this.targets[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }

        /** Binds the child when it is the root (tag "layout[-qualifiers]/NAME_N") of a layout included under the parent's index. */
        boolean bind(DataBindingComponent component, View child, int parentIndex, Object[] found) {
            String tag = child.getTag() instanceof String ? (String) child.getTag() : "";
            int slash = tag.indexOf('/');
            if (names[parentIndex] == null || !tag.startsWith("layout") || slash < 0 || tag.lastIndexOf('_') < slash) {
                return false;
            }
            String name = tag.substring(slash + 1, tag.lastIndexOf('_'));
            for (int k = 0; k < names[parentIndex].length; k++) {
                int target = targets[parentIndex][k];
                if (names[parentIndex][k].equals(name) && found[target] == null) {
                    found[target] = DataBindingUtil.bind(component, child, layoutIds[parentIndex][k]);
                    return true;
                }
            }
            return false;
        }
    }

    /** Hands the changes of one watched observable to the binding, with the slot it is watched in. */
    private final class FieldListener extends Observable.OnPropertyChangedCallback {
        final int localFieldId;
        final Observable target;

        FieldListener(int localFieldId, Observable target) {
            this.localFieldId = localFieldId;
            this.target = target;
        }

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (onFieldChange(localFieldId, sender, propertyId)) {
                requestRebind();
            }
        }
    }
}

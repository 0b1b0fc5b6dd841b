// Stands in for the androidx data-binding runtime (androidx.databinding:databinding-runtime), which no registry serves here.
package androidx.databinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the callbacks added to it and tells each of them when a property changes.
 * Property id 0 means "everything changed".
 */
public class BaseObservable implements Observable {
    private final List<OnPropertyChangedCallback> listeners = new ArrayList<>();

    public BaseObservable() {
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        listeners.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        listeners.remove(callback);
    }

    /** Tells every callback that all properties changed. */
    public void notifyChange() {
        notifyPropertyChanged(0);
    }

    /** Tells every callback that the property with the given BR id changed. */
    public void notifyPropertyChanged(int fieldId) {
        for (OnPropertyChangedCallback listener : new ArrayList<>(listeners)) {
            listener.onPropertyChanged(this, fieldId);
        }
    }
}

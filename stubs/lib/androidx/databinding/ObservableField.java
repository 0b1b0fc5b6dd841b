// Stands in for the androidx data-binding runtime (androidx.databinding:databinding-runtime), which no registry serves here.
package androidx.databinding;

/**
 * A single observable value: set() notifies the callbacks when the reference changes.
 */
public class ObservableField<T> extends BaseObservable {
    private T value;

    public ObservableField() {
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}

// Stands in for the androidx data-binding runtime (the DataBindingComponent interface the data-binding compiler writes), which no registry serves here.
package androidx.databinding;

/**
 * Holder of instance binding adapters. This app has none, so it is only passed through.
 */
public interface DataBindingComponent {
}

// Stands in for the androidx data-binding adapters library (androidx.databinding:databinding-adapters), which no registry serves here.
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Binding adapters for View attributes.
 */
public class ViewBindingAdapter {

    /** android:background. */
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}

// Stands in for the androidx data-binding adapters library (androidx.databinding:databinding-adapters), which no registry serves here.
package androidx.databinding.adapters;

import android.widget.CompoundButton;

import androidx.databinding.InverseBindingListener;

/**
 * Binding adapters for a CompoundButton's android:checked, which the app binds both ways.
 */
public class CompoundButtonBindingAdapter {

    public static void setChecked(CompoundButton view, boolean checked) {
        view.setChecked(checked);
    }

    /** Each change of the checked state goes to the app's listener and then to the binding (either may be null). */
    public static void setListeners(CompoundButton view, final CompoundButton.OnCheckedChangeListener listener,
            final InverseBindingListener attrChange) {
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (listener != null) {
                    listener.onCheckedChanged(button, isChecked);
                }
                if (attrChange != null) {
                    attrChange.onChange();
                }
            }
        });
    }
}

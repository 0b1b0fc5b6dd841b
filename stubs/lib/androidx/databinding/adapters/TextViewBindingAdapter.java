// Stands in for the androidx data-binding adapters library (androidx.databinding:databinding-adapters), which no registry serves here.
package androidx.databinding.adapters;

import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Binding adapters for TextView attributes.
 */
public class TextViewBindingAdapter {

    /**
     * android:text. Leaves the view alone when it already shows the same text (null counts as
     * empty), so a rebind does not reset the cursor or selection.
     */
    public static void setText(TextView view, CharSequence text) {
        final CharSequence oldText = view.getText();
        final CharSequence newText = text == null ? "" : text;
        if (newText == oldText) {
            return;
        }
        final boolean sameContent = newText instanceof Spanned || oldText instanceof Spanned
                ? newText.equals(oldText)
                : TextUtils.equals(newText.toString(), oldText == null ? "" : oldText.toString());
        if (sameContent) {
            return;
        }
        view.setText(text);
    }
}

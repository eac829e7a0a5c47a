// Stand-in for the data-binding adapters library, which no registry here serves: the adapter the
// generated bindings call for android:text.
package androidx.databinding.adapters;

import android.widget.TextView;

/**
 * Sets bound text on a TextView.
 */
public class TextViewBindingAdapter {

    /** Leaves the view alone when the text is unchanged, so an edited field keeps its cursor. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == old || (text == null && old.length() == 0)
                || (text != null && text.toString().equals(old.toString()))) {
            return;
        }
        view.setText(text);
    }
}

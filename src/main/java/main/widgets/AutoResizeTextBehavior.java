/*
 * Keeps a text view's text within its width by lowering the text size one dp at a time, starting
 * from a dp size taken from the view when the behavior is attached. Text changes and layout passes
 * both lead into refitText, which measures the text with the view's paint against the width minus
 * horizontal padding. The starting size is cached in originalTextSize, so shrinking never changes
 * the size that later fits restart from.
 */
package main.widgets;

import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Shrinks a TextView's text in whole dp steps until it fits the view's width. It refits on every
 * text change and on every layout pass that changes the view's width.
 */
public class AutoResizeTextBehavior implements TextWatcher, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Starting size in whole dp, computed lazily by getOriginalTextSize; 0 means it is not
     * computed yet.
     */
    private int originalTextSize;
    /**
     * Width seen at the last layout-driven refit, so layout passes that keep the same width are
     * skipped.
     */
    private int lastLayoutWidth;
    private final TextView view;

    private AutoResizeTextBehavior(TextView textView) {
        this.view = textView;
        textView.addTextChangedListener(this);
        textView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * The text is emptied before the listeners are registered and set back afterwards, so
     * restoring it goes through onTextChanged and is fitted from the original size.
     */
    public static AutoResizeTextBehavior attach(TextView textView) {
        String text = textView.getText().toString();
        textView.setText("");
        AutoResizeTextBehavior autoResizeTextBehavior = new AutoResizeTextBehavior(textView);
        // In dp, matching the dp value cached by getOriginalTextSize.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, autoResizeTextBehavior.getOriginalTextSize());
        textView.setText(text);
        return autoResizeTextBehavior;
    }

    public static AutoResizeTextBehavior attach(EditText editText) {
        String text = editText.getText().toString();
        editText.getText().clear();
        AutoResizeTextBehavior autoResizeTextBehavior = new AutoResizeTextBehavior(editText);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, autoResizeTextBehavior.getOriginalTextSize());
        editText.setText(text);
        // Puts the cursor after the restored text.
        editText.setSelection(text.length());
        return autoResizeTextBehavior;
    }

    /**
     * Registers both listeners again on the wrapped view, for use after dettach.
     */
    public void attach() {
        this.view.addTextChangedListener(this);
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Unregisters from the given view, not the wrapped one, so the caller must pass the same view
     * for this to undo the registration.
     */
    public void dettach(TextView textView) {
        textView.removeTextChangedListener(this);
        textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    private int getOriginalTextSize() {
        if (this.originalTextSize == 0) {
            // Converts the view's current pixel size to dp with the display density, subtracting
            // half a pixel before the cast truncates; the first non-zero result is kept.
            this.originalTextSize = (int) ((this.view.getTextSize() - 0.5d) / this.view.getContext().getResources().getDisplayMetrics().density);
        }
        return this.originalTextSize;
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    // Shrinks the text size step by step until the text fits into the available width.
    private void refitText(String text, int textWidth) {
        // A width of 0, as before the first layout, skips fitting; onGlobalLayout fits again once
        // the view has a width.
        if (textWidth > 0) {
            float availableWidth = (textWidth - this.view.getPaddingLeft()) - this.view.getPaddingRight();
            Rect rect = new Rect();
            // Tries each size from the original down to 1 dp and stops at the first whose measured
            // bounds fit; if none fits, the size is left at 1 dp.
            for (int textSize = getOriginalTextSize(); textSize > 0; textSize--) {
                this.view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                this.view.getPaint().getTextBounds(text, 0, text.length(), rect);
                if (rect.width() <= availableWidth) {
                    return;
                }
            }
        }
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        refitText(charSequence.toString(), this.view.getWidth());
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public void onGlobalLayout() {
        int width = this.view.getWidth();
        // setTextSize inside refitText requests a new layout, which brings further layout passes;
        // comparing with the last width keeps those passes from refitting unless the width
        // changed.
        if (width == this.lastLayoutWidth) {
            return;
        }
        this.lastLayoutWidth = width;
        refitText(this.view.getText().toString(), width);
    }
}

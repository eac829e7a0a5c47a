/*
 * A row inflated from rounded_row_with_separator with a label, a content text and a separator. The
 * label, the content and a last flag come from unprefixed XML attributes or the public setters.
 * setLast hides the separator, and setBackgroundColor colors the first child instead of this
 * LinearLayout.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import main.R;

public class RoundedRowWithSeparator extends LinearLayout {
	TextView content;

	public RoundedRowWithSeparator(Context context) {
		this(context, null);
	}

	public RoundedRowWithSeparator(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.rounded_row_with_separator, this, true);

		if (attrs != null) {
			String label = attrs.getAttributeValue(null, "label");
			if (label != null)
				setLabelText(label);

			String c = attrs.getAttributeValue(null, "content");
			if (c != null)
				setContentText(c);
			
			boolean last = attrs.getAttributeBooleanValue(null, "last", false);
			if (last)
				setLast();
		}
	}

	public void setLabelText(String text) {
		TextView label = (TextView) findViewById(R.id.suport_row_day);
		label.setText(text);
	}

	public void setContentText(String text) {
		content = (TextView) findViewById(R.id.suport_row_hour);
		content.setText(text);
	}
	
	@Override
	public void setBackgroundColor(int color) {
		// Only child 0 is colored, so this wrapper's own background stays unchanged.
		View v = getChildAt(0);
		v.setBackgroundColor(color);
	}
	
	/**
	 * Hides the separator with GONE, so it takes no space.
	 */
	public void setLast() {
		View v = findViewById(R.id.separator);
		v.setVisibility(View.GONE);
	}
	
	/**
	 * The listener is attached to the inner rounded_row view, not to this wrapper.
	 */
	public void setOnRowClick(View.OnClickListener listener) {
		View v = findViewById(R.id.rounded_row);
		v.setOnClickListener(listener);
	}
}

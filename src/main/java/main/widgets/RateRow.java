/*
 * A rate list row inflated from rate_row. setTitleText and setRateText look up their
 * CallingCardTextView by id on each call and set its text, while setMinsText has no effect for
 * this row type.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import main.R;

public class RateRow extends LinearLayout {
	TextView content;

	public RateRow(Context context) {
		this(context, null);
	}

	public RateRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.rate_row, this, true);
	}

	public void setTitleText(String text) {
		CallingCardTextView title = (CallingCardTextView) findViewById(R.id.title);
		title.setText(text);
	}

	public void setMinsText(String text) {
	}

	public void setRateText(String text) {
		CallingCardTextView rate = (CallingCardTextView) findViewById(R.id.rate);
		rate.setText(text);
	}
}

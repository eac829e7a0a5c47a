/*
 * A rate row inflated from rate_row_planet, with a country name, rate value and time-left labels
 * plus a separator line. Each setter finds its CallingCardTextView by id at call time.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import main.R;

public class RateRowPlanet extends LinearLayout {


	public RateRowPlanet(Context context) {
		this(context, null);
	}

	public RateRowPlanet(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.rate_row_planet, this, true);
	}

	public void showSeparator(boolean show) {
		// GONE rather than INVISIBLE, so a hidden separator takes no space in the row.
		findViewById(R.id.lineSeparator).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setTitleText(String text) {
		CallingCardTextView title = (CallingCardTextView) findViewById(R.id.countryName);
		title.setText(text);
	}

	public void setRateText(String text) {
		((CallingCardTextView) findViewById(R.id.rateValue)).setText(text);
	}

	public void setMinsText(String text) {
		 ((CallingCardTextView) findViewById(R.id.timeLeft)).setText(text);
	}
}

/*
 * A list placeholder that switches between a spinner with a loading message and a static
 * empty-contact-list message. The two-argument constructor inflates the layout, and init caches
 * the label and progress views that both setters need.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import main.R;

public class ListViewLoadingView extends RelativeLayout {

	TextView label;
	ProgressBar progress;

	public ListViewLoadingView(Context context) {
		this(context, null);
		init();
	}

	public ListViewLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.list_view_loading_screen, this, true);
		init();
	}

	private void init() {
		label = (TextView) findViewById(R.id.label);
		progress = (ProgressBar) findViewById(R.id.progress);
	}

	/**
	 * Shows the spinner and the loading string.
	 */
	public void setLoading() {
		progress.setVisibility(View.VISIBLE);
		label.setText(getResources().getString(R.string.loading));
	}

	/**
	 * Hides the spinner; the label always switches to the empty-contact-list string, whatever data
	 * arrived.
	 */
	public void setLoadingFinished() {
		progress.setVisibility(View.GONE);
		label.setText(getResources().getString(R.string.empty_contact_list));
	}
}

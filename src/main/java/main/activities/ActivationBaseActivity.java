/*
 * Sets up the custom action bar for the activation screens. It comes in two overloads, one taking
 * a string-resource title and one taking a literal string. Both inflate the same custom layout,
 * hide the drawer icon, show a logo or a transparent icon, and show the title only when there is
 * no logo. They also record the title and help ids in inherited fields.
 */
package main.activities;

import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import main.R;

public class ActivationBaseActivity extends BaseActivity {

	@Override
	protected void setActionBar(int title, int helpId, boolean enableHome, int logo) {
		// Stores the resource id so the title can be looked up again; -1 means no resource title.
		titleId = title;
		helpMessageId = helpId;

		ActionBar actionBar = getSupportActionBar();
		View customView = getLayoutInflater()
				.inflate(R.layout.custom_actionbar, null);
		TextView mTitleTextView = (TextView) customView.findViewById(R.id.title);
		ImageView drawerIcon = (ImageView) customView.findViewById(R.id.drawerIcon);
		// INVISIBLE rather than GONE, so the drawer icon keeps its space and the title stays in
		// the same position.
		drawerIcon.setVisibility(View.INVISIBLE);
		actionBar.setCustomView(customView);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		boolean hasLogo = false;
		if (logo != -1) {
			actionBar.setIcon(logo);
			hasLogo = true;
		} else {
			// A transparent icon is used when logo is -1, so no default icon appears.
			actionBar.setIcon(new ColorDrawable(getResources().getColor(
					android.R.color.transparent)));
		}

		if (titleId != -1 && !hasLogo) {
			mTitleTextView.setText(getString(titleId));
		} else {
			mTitleTextView.setText("");
		}
		actionBar.setHomeButtonEnabled(true);
		if (enableHome) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		} else {
			actionBar.setDisplayHomeAsUpEnabled(false);
		}
	}

	@Override
	protected void setActionBar(String title, int helpId, boolean enableHome, int logo) {
		// A literal title has no resource id, so titleId is reset to -1.
		titleId = -1;
		helpMessageId = helpId;

		ActionBar actionBar = getSupportActionBar();
		View customView = getLayoutInflater()
				.inflate(R.layout.custom_actionbar, null);
		TextView mTitleTextView = (TextView) customView.findViewById(R.id.title);
		ImageView drawerIcon = (ImageView) customView.findViewById(R.id.drawerIcon);
		drawerIcon.setVisibility(View.INVISIBLE);
		actionBar.setCustomView(customView);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		boolean hasLogo = false;
		if (logo != -1) {
			actionBar.setIcon(logo);
			hasLogo = true;
		} else {
			actionBar.setIcon(new ColorDrawable(getResources().getColor(
					android.R.color.transparent)));
		}

		if (title != null && !hasLogo) {
			// The title is parsed as HTML inside a font tag, so any markup in the string is
			// rendered rather than shown as text.
			mTitleTextView.setText(Html.fromHtml("<font>" + title + "</font>"));
		} else {
			mTitleTextView.setText("");
		}
		actionBar.setHomeButtonEnabled(true);
		if (enableHome) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		} else {
			actionBar.setDisplayHomeAsUpEnabled(false);
		}
	}

}

package main.activities;

import android.os.Bundle;

import main.R;

/**
 * Settings screen: hosts SettingsFragment under the status bar, with a back arrow in the action
 * bar.
 */
public class SettingsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);

		setActionBar(R.string.settings,
				R.string.settings,
				true,
				-1);
	}

}

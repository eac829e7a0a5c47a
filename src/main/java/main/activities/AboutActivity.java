package main.activities;

import android.os.Bundle;

import main.R;

/**
 * About screen: hosts AboutFragment, with a back arrow in the action bar.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);

		setActionBar(R.string.about,
				-1,
				true,
				-1);
	}

}

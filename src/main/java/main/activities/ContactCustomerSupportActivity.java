/*
 * Shows the customer support layout with the support string as the action bar title.
 */
package main.activities;

import android.os.Bundle;

import main.R;

public class ContactCustomerSupportActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_customer_support_activity);

		setActionBar(R.string.support,
				-1,
				true,
				-1);
	}
	
}

/*
 * Lets the user pick local-number calling or wifi-only calling with two radio buttons, each of
 * whose rows can also be tapped. The starting state comes from Settings: without a DDI access
 * number, wifi is checked and both buttons are disabled; otherwise the stored preference picks
 * one. Checking a button unchecks the other and opens a confirm dialog. Cancel restores the old
 * choice, and confirm stores the new preference through selectWifiCalling or selectLocalCalling.
 * In both cases the listeners are detached during the changes and reattached after them.
 */
package main.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import main.MessageBox;
import main.R;
import main.Settings;

public class SelectCallTypeActivity extends BaseActivity {

	RadioButton radioButtonLocalCalls;
	RadioButton radioButtonWifi;
	RelativeLayout localCallHolder,wifiRow;
	CompoundButton.OnCheckedChangeListener localCallListener;
	CompoundButton.OnCheckedChangeListener wifiCallListener;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_call_type_activity);

		setActionBar(R.string.select_call_type, R.string.help, true,-1);

		localCallHolder =(RelativeLayout) findViewById(R.id.localCallHolder);
		// The row listeners use radio button fields assigned further down, which works because
		// clicks only arrive after onCreate returns.
		localCallHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the local row does nothing while its button is disabled, so it cannot
				// bypass the missing access number.
				if(radioButtonLocalCalls.isEnabled()) {
					radioButtonLocalCalls.setChecked(true);
				}
			}
		});
		wifiRow = (RelativeLayout) findViewById(R.id.wifiHolder);
		wifiRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				radioButtonWifi.setChecked(true);
			}
		});

		radioButtonLocalCalls =(RadioButton) findViewById(R.id.radioButtonLocalCalls);
		radioButtonWifi = (RadioButton) findViewById(R.id.radioButtonWifi);

		// With no access number, wifi is forced and both buttons are locked, so the user cannot
		// switch.
		if(Settings.getLoginDDIAccessNumber() == null) {
			radioButtonWifi.setChecked(true);
			radioButtonLocalCalls.setEnabled(false);
			radioButtonWifi.setEnabled(false);
		} else if(Settings.getPreferWifi()) {
			radioButtonWifi.setChecked(true);
		} else {
			radioButtonLocalCalls.setChecked(true);
		}

		localCallListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if(b) {
					showChangeToLocalCallingAlert();
				}
			}
		};

		wifiCallListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if(b) {
					showChangeToWifiCallingAlert();
				}
			}
		};
		// Listeners are attached only after the starting check above, so setting up the screen
		// opens no dialog.
		radioButtonLocalCalls.setOnCheckedChangeListener(localCallListener);
		radioButtonWifi.setOnCheckedChangeListener(wifiCallListener);
	}

	public void showChangeToLocalCallingAlert() {

		// Unchecking wifi fires its listener with false, which does nothing, so no second dialog
		// opens.
		radioButtonWifi.setChecked(false);
		// The message replaces every "%" in the confirm text with the local-calling name.
		MessageBox mb = new MessageBox(this).withMessage(getString(R.string.confirm_call_type_switch).replace("%",getString(R.string.local_number_calling)), R.string.add_phone_number_resp_error).setNegativeButton(getString(R.string.cancel), new Runnable() {
			@Override
			public void run() {
				// Unchecking local fires its listener with false, which does nothing. The
				// listeners are then removed so that rechecking wifi does not open the wifi
				// dialog, and they are restored afterwards.
				radioButtonLocalCalls.setChecked(false);
				radioButtonLocalCalls.setOnCheckedChangeListener(null);
				radioButtonWifi.setOnCheckedChangeListener(null);
				radioButtonWifi.setChecked(true);
				radioButtonLocalCalls.setOnCheckedChangeListener(localCallListener);
				radioButtonWifi.setOnCheckedChangeListener(wifiCallListener);
			}
		}).setPositiveButton(getString(R.string.confirm_num), new Runnable() {
			@Override
			public void run() {
				// Listeners are detached while the preference is written and the other button is
				// unchecked, then reattached.
				radioButtonLocalCalls.setOnCheckedChangeListener(null);
				radioButtonWifi.setOnCheckedChangeListener(null);
				selectLocalCalling();
				radioButtonLocalCalls.setOnCheckedChangeListener(localCallListener);
				radioButtonWifi.setOnCheckedChangeListener(wifiCallListener);
			}
		});
		mb.show();
	}

	public void showChangeToWifiCallingAlert() {

		radioButtonLocalCalls.setChecked(false);
		// Uses the same confirm text with the wifi-calling name put in for "%".
		MessageBox mb = new MessageBox(this).withMessage(getString(R.string.confirm_call_type_switch).replace("%",getString(R.string.wifi_only_calling)), R.string.add_phone_number_resp_error).setNegativeButton(getString(R.string.cancel), new Runnable() {
			@Override
			public void run() {
				// Mirrors the local cancel: wifi is unchecked harmlessly, then local is rechecked
				// with listeners detached so its dialog stays closed.
				radioButtonWifi.setChecked(false);
				radioButtonLocalCalls.setOnCheckedChangeListener(null);
				radioButtonWifi.setOnCheckedChangeListener(null);
				radioButtonLocalCalls.setChecked(true);
				radioButtonLocalCalls.setOnCheckedChangeListener(localCallListener);
				radioButtonWifi.setOnCheckedChangeListener(wifiCallListener);
			}
		}).setPositiveButton(getString(R.string.confirm_num), new Runnable() {
			@Override
			public void run() {
				radioButtonLocalCalls.setOnCheckedChangeListener(null);
				radioButtonWifi.setOnCheckedChangeListener(null);
				selectWifiCalling();
				radioButtonLocalCalls.setOnCheckedChangeListener(localCallListener);
				radioButtonWifi.setOnCheckedChangeListener(wifiCallListener);
			}
		});

		mb.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen and the item still goes on to the base handling.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	private void selectWifiCalling() {
		// Stores the wifi preference and unchecks the local button again, in case it is still
		// checked.
		Settings.setPreferWifi(true);
		radioButtonLocalCalls.setChecked(false);

	}

	private void selectLocalCalling() {
		// Stores the local preference and unchecks the wifi button again.
		Settings.setPreferWifi(false);
		radioButtonWifi.setChecked(false);
	}
}

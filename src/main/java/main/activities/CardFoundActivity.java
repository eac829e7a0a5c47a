/*
 * Shows the account balance and the card number from the "PAN" extra, and offers two paths:
 * register with this card or switch to another card. Use this card checks the number with a Luhn
 * test and starts RegisterCLIVerifyCardTask in matched-card mode, or shows an invalid card
 * message. Switch opens NoAccountFoundActivity with the same number and verification flag. The
 * running screen is kept in a static field so other screens can close it through getInstance and
 * finishActivity; the field is cleared again on finish and destroy.
 */
package main.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import main.CallingCardApplication;
import main.MessageBox;
import main.R;
import main.Settings;
import main.enums.RegMode;
import main.tasks.RegisterCLIVerifyCardTask;
import main.utils.InputValidation;

public class CardFoundActivity extends BaseActivity {

	private static CardFoundActivity instance;

	Button actionButton;

	TextView useThisCardLabel;

	TextView enterNewPin;

	ScrollView scroll;

	/**
	 * Assigned from the intent in initializeView, where a missing extra means true, so this false
	 * default does not survive onCreate.
	 */
	boolean sendCLIVerificationCode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_found);
		initializeView();

		setActionBar(R.string.card_found, R.string.help_card_found, true, -1);
		hideHelpScreenStatusBar();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		return true;
	}

	private void initializeView() {

		scroll = (ScrollView) findViewById(R.id.scroll);

		((TextView) findViewById(R.id.balance)).setText(Settings.getBalance());
		((TextView) findViewById(R.id.accountNumber)).setText(Html.fromHtml(getIntent().getStringExtra("PAN")));

		useThisCardLabel = (TextView) findViewById(R.id.useThisCardLabel);
		actionButton = (Button) findViewById(R.id.useThisCardButton);

		actionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onUseThisCard();
			}

		});

		enterNewPin = (TextView) findViewById(R.id.enterNewPin);

		enterNewPin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchCard();
			}

		});

		// Published here so other screens can reach and close this activity through getInstance.
		instance = this;

		sendCLIVerificationCode = getIntent().getBooleanExtra("sendCLIVerificationCode", true);

	}

	/* ON USE THESE CARD */
	private void onUseThisCard() {
		// The card number comes from the intent extra, or from Settings when the extra is absent,
		// so both buttons act on the same number.
		String pan = getIntent().getStringExtra("PAN") == null ? Settings.getPAN() : getIntent().getStringExtra("PAN");

		if (InputValidation.validLuhnCheck(pan)){
			new RegisterCLIVerifyCardTask(this, pan, null, CallingCardApplication.appVersion(), RegMode.REGISTER_MODE_MATCHED_CARD, false).execute();
		} else {
			new MessageBox(this).withMessage(R.string.invalid_card_message).show();
		}
	}

	/* SWITCH CARD */
	private void switchCard() {
		String pan = getIntent().getStringExtra("PAN") == null ? Settings.getPAN() : getIntent().getStringExtra("PAN");
		Intent intent = new Intent(this, NoAccountFoundActivity.class);

		intent.putExtra("PAN", pan);
		// Passes the flag on unchanged, so the next screen sees the value this one received.
		intent.putExtra("sendCLIVerificationCode", sendCLIVerificationCode);

		startActivity(intent);

	}

	public void finishActivity() {
		instance = null;
		finish();
	}

	public static CardFoundActivity getInstance() {
		return instance;
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}
}

/*
 * Shows which number a mobile top-up goes to and calls it when the icon is tapped, using the
 * number and contact id from the intent. If either extra is missing, the screen shows a failure
 * toast and closes before any view is set up.
 */
package main.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import main.CallingCardApplication;
import main.R;
import main.enums.CallFrom;
import main.utils.CallDirectionHelper;
import main.utils.PermissionUtils;

public class TransferCreditInfoScreen extends BaseActivity {

	public static final String EXTRA_NUMBER_TO_CALL = "numberToCall";
	public static final String EXTRA_CONTACT_ID = "contactId";
	private String mNumberToCall;
	private String mContactId;

	private TextView mSendTopupTo;
	private ImageView mCallNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_credit_info_screen);
		setActionBar(R.string.international_mobile_transfer, 0, true, -1);
		mNumberToCall = getIntent().getStringExtra(EXTRA_NUMBER_TO_CALL);
		mContactId = getIntent().getStringExtra(EXTRA_CONTACT_ID);
		if (mNumberToCall == null || mContactId == null) {
			Toast.makeText(getApplicationContext(), getString(R.string.unknown_failure), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mSendTopupTo = (TextView) findViewById(R.id.sendTopupTo);
		// Every % in the resource string is replaced with the number by plain text replacement,
		// not by String.format.
		mSendTopupTo.setText(getString(R.string.send_topup_to).replace("%", mNumberToCall));
		mCallNumber = (ImageView) findViewById(R.id.transferCredit);
		mCallNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CallDirectionHelper(TransferCreditInfoScreen.this).setDestination(mNumberToCall).setContactId(mContactId).setCallFrom(CallFrom.IMTU).makeCall();
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// A granted first result retries the pending call through the application; an empty or
		// denied result goes to the denial handler for CALL_PHONE. Any other request code goes to
		// the base class.
		case 789:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				CallingCardApplication.from(this).retryCallAfterPermissionRequest(this);
			} else {
				PermissionUtils.parsePermissionDenial(this, Manifest.permission.CALL_PHONE, false);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

	}
}

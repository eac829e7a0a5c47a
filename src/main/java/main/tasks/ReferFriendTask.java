/*
 * Sends a referral message to friendsCSVCLI on behalf of the stored CLI and registration. Success
 * shows a confirmation whose OK button closes this activity and, if it is still open, the
 * SelectMultiplePhoneNumsActivity picker. Every other response code shows refer_error and leaves
 * the screens open.
 */
package main.tasks;

import android.app.Activity;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.MessageBox;
import main.R;
import main.Settings;
import main.activities.SelectMultiplePhoneNumsActivity;

import org.json.JSONObject;

public class ReferFriendTask extends APICallTask {

	String message;
	/**
	 * Passed through unchanged to API.referFriend; no splitting or checking happens here.
	 */
	String friendsCSVCLI;

	public ReferFriendTask(Activity activity, String message, String friendsCLIs) {
		super(activity);
		this.message = message;
		this.friendsCSVCLI = friendsCLIs;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		return API.referFriend(Settings.getCLI(), friendsCSVCLI, message, Settings.getRegistrationId());
	}

	@Override
	protected void handleResult(JSONObject result) {
		switch (APIResult.respCode(result)) {
			case Constants.API_RESPONSE_CODE_SUCCESS :
				// Success - the message should have been sent

				new MessageBox(getActivity())
						.withMessage(getActivity().getString(R.string.refer_success))
						.setPositiveButton(getActivity().getString(R.string.ok), new Runnable() {
							public void run() {
								getActivity().finish();

								// Close the phone number picker too if it is
								// still open
								if (SelectMultiplePhoneNumsActivity.getInstance() != null) {
									// The static instance is checked for null first because the
									// picker may already be closed by the time OK is pressed.
									SelectMultiplePhoneNumsActivity.getInstance().finish();
								}
							}
						}).show();
				break;

			default :
				// The sending failed for some reason
				new MessageBox(getActivity()).withMessage(getActivity().getString(R.string.refer_error)).show();
		}
	}
}

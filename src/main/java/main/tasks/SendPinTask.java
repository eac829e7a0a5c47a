/*
 * Requests that the PIN for the given CLI, pan and registration id be sent to the user, then
 * reports the outcome. Success and invalid registration details each show a message box, 99 opens
 * HelpAndSupportActivity, and every other code is ignored.
 */
package main.tasks;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.MessageBox;
import main.R;
import main.activities.HelpAndSupportActivity;

import org.json.JSONObject;

public class SendPinTask extends APICallTask {

	private String registrationId;
	private String pan;
	private String cli;

	public SendPinTask(Activity activity, String cli, String pan, String registrationId) {
		super(activity);
		this.cli = cli;
		this.pan = pan;
		this.registrationId = registrationId;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		return API.sendPIN(cli, pan, registrationId, handsetId);
	}

	@Override
	protected void handleResult(JSONObject result) {
		switch (APIResult.respCode(result)) {
			case Constants.API_RESPONSE_CODE_SUCCESS :
				new MessageBox(getActivity()).withMessage(R.string.pin_sent).show();

				break;
			case Constants.API_RESPONSE_CODE_INVALID_REGISTRATION_DETAILS :
				// Invalid registration details
				new MessageBox(getActivity()).withMessage(
						APIResult.errorMessage(result), R.string.invalid_registration_in_send_pin)
						.show();
				break;
			case 99 :
				// Unknown failure
				Intent intent = new Intent(getActivity(), HelpAndSupportActivity.class);
				// The server's error message is not shown on this path; the help screen is opened
				// with no extras.
				getActivity().startActivity(intent);

				break;

			default :
				break;
		}
	}
}

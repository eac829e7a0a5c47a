/*
 * Base for card registration tasks that maps the shared failure codes to user feedback: 3 and 99
 * open CustomerSupportActivity with a title, message and the code, while 4 and 5 show a message
 * box with a fallback resource. Success and unlisted codes produce nothing here, so subclasses
 * call super.handleResult and then act on success themselves.
 */
package main.tasks;

import android.app.Activity;

import main.APIResult;
import main.MessageBox;
import main.R;
import main.Settings;
import main.activities.CustomerSupportActivity;

import org.json.JSONObject;

public abstract class RegisterCardTask extends APICallTask {
	public RegisterCardTask(Activity activity) {
		super(activity);
		// The GCM id is marked saved as soon as a registration task is built, before any request
		// is sent, and only when an id already exists.
		if (Settings.getGCMRegistrationId() != null) {
			Settings.setGCMIdSaved(true);
		}
	}

	@Override
	protected void handleResult(JSONObject result) {
		switch (APIResult.respCode(result)) {
			case 3 :
				// Out of stock
				getActivity()
						.startActivity(
								new CustomerSupportActivity.IntentBuilder(getActivity())
										.withTitle(R.string.out_of_stock).withMessage(APIResult.errorMessage(result),
												R.string.out_of_stock_default_error_message)
										.withErrorCode(APIResult.respCode(result)).build());
				break;
			case 4 :
				// Incorrect PIN
				new MessageBox(getActivity()).withMessage(
						APIResult.errorMessage(result), R.string.incorrect_pin_message)
						.show();
				break;

			case 5 :
				new MessageBox(getActivity())
						.withMessage(APIResult.errorMessage(result),
								R.string.invalid_version_message).show();
				break;

			case 99 : {
				// Unknown failure
				getActivity()
						.startActivity(
								new CustomerSupportActivity.IntentBuilder(getActivity())
										.withTitle(R.string.unknown_failure)
										.withMessage(APIResult.errorMessage(result),
												R.string.unknown_failure_default_error)
										.withErrorCode(APIResult.respCode(result)).build());
				break;
			}
		}
	}
}

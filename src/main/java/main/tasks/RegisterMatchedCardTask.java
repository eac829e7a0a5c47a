/*
 * Registers the stored CLI with a matched card's pan, storing the PAN, registration id and
 * activation flag in doWork when the server reports success. After RegisterCardTask's error
 * handling, success leads to ObtainPromoCreditTask or LoginTask depending on the send-promotions
 * setting.
 */
package main.tasks;

import android.app.Activity;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.Settings;

import org.json.JSONObject;

public class RegisterMatchedCardTask extends RegisterCardTask {
	String pan;
	String appVersion;

	public RegisterMatchedCardTask(Activity activity, String pan, String appVersion) {
		super(activity);
		this.pan = pan;
		this.appVersion = appVersion;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {

		JSONObject result = API.registerWithMatchedCard(Settings.getCLI(), pan, handsetId, appVersion);

		if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
			Settings.setPAN(APIResult.pan(result));
			Settings.setRegistrationId(APIResult.registrationId(result));
			Settings.setActivationFlag(true);
		}

		return result;
	}

	@Override
	protected void handleResult(JSONObject result) {
		super.handleResult(result);
		// Unlike the existing-card and new-card tasks, failure starts no verification fallback and
		// MainActivity is not finished on success.
		if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
			if (Settings.getSendPromotions()) {
				new ObtainPromoCreditTask(getActivity()).execute();
			} else {
				new LoginTask(getActivity()).execute();
			}
		}
	}

}

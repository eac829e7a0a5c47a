/*
 * Asks the server to create a new card for the stored CLI, sending only the CLI, handset id and
 * app version. On success doWork saves the returned PAN, registration id and activation flag.
 * handleResult, after RegisterCardTask's error feedback, finishes MainActivity if present and
 * starts promo credit or login.
 */
package main.tasks;

import android.app.Activity;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.Settings;
import main.activities.MainActivity;

import org.json.JSONObject;

public class RegisterNewCardTask extends RegisterCardTask {
	private String appVersion;
	String pan;

	public RegisterNewCardTask(Activity activity, String appVersion, String pan) {
		super(activity);
		this.appVersion = appVersion;
		this.pan = pan;

	}

	@Override
	protected JSONObject doWork() throws TimeoutException {

		JSONObject result = API.registerNewCard(Settings.getCLI(), handsetId, appVersion);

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
		if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
			if(MainActivity.getInstance()!=null){
				MainActivity.getInstance().finish();
			}
			// The send-promotions flag is read but not cleared here, unlike in
			// RegisterCLIVerifyCardTask.
			if (Settings.getSendPromotions()) {
				new ObtainPromoCreditTask(getActivity()).execute();
			} else {
				new LoginTask(getActivity()).execute();

			}
		}
	}

}

/*
 * Registers the stored CLI using an existing card's pin; on success doWork saves the returned PAN
 * and registration id and sets the activation flag. handleResult first lets RegisterCardTask show
 * any error feedback, then on success finishes MainActivity if it exists and starts promo credit
 * or login.
 */
package main.tasks;

import android.app.Activity;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.Settings;
import main.activities.BaseActivity;
import main.activities.MainActivity;
import main.enums.RegMode;

import org.json.JSONObject;

public class RegisterExistingCardTask extends RegisterCardTask {
	String pin;
	String pan;

	public RegisterExistingCardTask(Activity activity, String pin, String pan) {
		super(activity);
		this.pin = pin;
		this.pan = pan;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		JSONObject result = API.registerWithExistingCard(Settings.getCLI(), pin, handsetId,
				CallingCardApplication.appVersion());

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
			if (Settings.getSendPromotions()) {
				new ObtainPromoCreditTask(getActivity()).execute();
			} else {
				new LoginTask(getActivity()).execute();
			}
		} else {
			// Every non-success code, including those RegisterCardTask already reported, also
			// starts CLI verification with the constructor's pan and pin, so an error box or
			// support screen and the verification flow can both appear.
			new SendCLIVerificationCodeTask((BaseActivity) getActivity(), Settings.getCLI(),
					RegMode.REGISTER_MODE_EXISTING_CARD, pan, pin).execute();
		}
	}
}

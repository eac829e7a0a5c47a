/*
 * Registers the stored CLI against a card once the CLI has been verified, using the PIN variant of
 * the API call when a pin was given. doWork saves the returned PAN and registration id through
 * Settings.setActivated before handleResult runs. On success handleResult clears the verify flag,
 * marks registration tracked once, and moves on to promo credit or login. Any other code bypasses
 * RegisterCardTask's messages and goes to handleError, which restarts CLI verification in the same
 * registration mode.
 */
package main.tasks;

import android.app.Activity;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.Settings;
import main.activities.BaseActivity;
import main.enums.RegMode;

import org.json.JSONObject;

public class RegisterCLIVerifyCardTask extends RegisterCardTask {
	String pan;
	String pin;
	String appVersion;
	RegMode regMode;
	boolean isUpgrade;

	public RegisterCLIVerifyCardTask(Activity activity, String pan, String pin, String appVersion,
			RegMode regMode, boolean isUpgrade) {

		super(activity);
		this.pan = pan;
		this.pin = pin;
		this.appVersion=appVersion;
		this.regMode=regMode;
		this.isUpgrade=isUpgrade;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		JSONObject result;
		// A null pin selects registerCLIVerified; any non-null pin, even an empty one, selects
		// registerCLIVerifiedPin.
		if (pin == null) {
			result = API.registerCLIVerified(Settings.getCLI(), pan, handsetId,appVersion);
		} else {
			result = API.registerCLIVerifiedPin(Settings.getCLI(), pan, pin, handsetId,appVersion);
		}
		if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
			Settings.setActivated(APIResult.pan(result), APIResult.registrationId(result));
		}
		return result;
	}

	@Override
	protected void handleResult(JSONObject result) {
		switch (APIResult.respCode(result)) {
			case Constants.API_RESPONSE_CODE_SUCCESS :
				Settings.setNeedVerifyCLI(false);
				if (!Settings.getRegistrationTracked()) {
					if (regMode == RegMode.REGISTER_MODE_MATCHED_CARD) {
						if (!isUpgrade) {

						}

					} else if (regMode == RegMode.REGISTER_MODE_EXISTING_CARD) {
						if (!isUpgrade) {

						}

					} else if (regMode == RegMode.REGISTER_MODE_NEW_CARD) {
						if (!isUpgrade) {

						}
					}
					Settings.setRegistrationTracked();
				}
				if (Settings.getSendPromotions()) {
					// The promotions flag is cleared before ObtainPromoCreditTask starts, so a
					// later successful registration goes straight to LoginTask instead of
					// requesting credit again.
					Settings.setSendPromotions(false);
					new ObtainPromoCreditTask(getActivity()).execute();
				} else {
					new LoginTask(getActivity()).execute();
				}
				break;
			default :
				handleError();
				break;
		}
	}

	@Override
	protected void handleError() {
		// Only the existing-card mode forwards the pin to the new verification task; a null
		// regMode or a mode outside these three starts nothing.
		if (regMode != null) {
			if (regMode == RegMode.REGISTER_MODE_MATCHED_CARD) {
				new SendCLIVerificationCodeTask((BaseActivity) getActivity(), Settings.getCLI(),
						RegMode.REGISTER_MODE_MATCHED_CARD, pan, null).execute();

			} else if (regMode == RegMode.REGISTER_MODE_EXISTING_CARD) {
				new SendCLIVerificationCodeTask((BaseActivity) getActivity(), Settings.getCLI(),
						RegMode.REGISTER_MODE_EXISTING_CARD, pan, pin).execute();

			} else if (regMode == RegMode.REGISTER_MODE_NEW_CARD) {
				new SendCLIVerificationCodeTask((BaseActivity) getActivity(), Settings.getCLI(),
						RegMode.REGISTER_MODE_NEW_CARD, pan, null).execute();
			}
		}
	}
}

/*
 * Requests promotional credit for the stored CLI, PAN, registration id and registration promo
 * code, then branches on whether a callback was supplied. Without a callback, success saves the
 * credit amount and balance to Settings, shows a welcome message and then starts LoginTask, while
 * failure starts LoginTask directly. With a callback, the outcome is only reported through
 * gotCredit and Settings are left untouched.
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

import org.json.JSONObject;

public class ObtainPromoCreditTask extends APICallTask {

	public ObtainPromoCreditTask(Activity activity) {
		super(activity);
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		return API.promoCredit(Settings.getCLI(), Settings.getPAN(), Settings.getRegistrationId(),
				Settings.getRegistrationPromoCode(), handsetId);
	}

	@Override
	protected void handleResult(JSONObject result) {
		if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
			if (obtainPromoCreditTaskCallback == null) {
				String creditAmount = APIResult.creditAmount(result);
				String balance = APIResult.balance(result);

				Settings.setCreditAmount(creditAmount);
				Settings.setBalance(balance);

				// Without a callback, show a message and then
				// continue with the login
				String message = null;
				// The placeholders are replaced in turn with credit amount, balance and currency;
				// if the resource lookup or any replace throws, message stays null and is still
				// handed to MessageBox with the promo_credit_added resource.
				try {
					message = getActivity().getResources().getString(
							R.string.welcome_promo_credit_message);

					message = message.replace("%1$", creditAmount);
					message = message.replace("%2$", balance);
					message = message.replace("%3$", Settings.getVarientCurrency());

				} catch (Exception e) {
				}

				// Login is chained through the box's then action rather than started here.
				new MessageBox(this.getActivity()).withMessage(message, R.string.promo_credit_added)
						.then(new Runnable() {
							public void run() {
								new LoginTask(getActivity()).execute();
							}
						}).show();
			}

			// Notify the caller that we got some credit
			if (obtainPromoCreditTaskCallback != null)
				obtainPromoCreditTaskCallback.gotCredit(true, APIResult.creditAmount(result));
		} else {

			// Without a callback, errors are ignored and the login continues
			if (obtainPromoCreditTaskCallback != null)
				obtainPromoCreditTaskCallback.gotCredit(false, "");
			else
				new LoginTask(getActivity()).execute();
		}
	}

	public interface ObtainPromoCreditTaskCallback {
		void gotCredit(boolean success, String creditAmount);
	}

	/**
	 * Stays null when the one-argument constructor is used, which selects the message-and-login
	 * path in handleResult.
	 */
	ObtainPromoCreditTaskCallback obtainPromoCreditTaskCallback = null;

	public ObtainPromoCreditTask(Activity activity, ObtainPromoCreditTaskCallback callback) {
		super(activity);
		obtainPromoCreditTaskCallback = callback;
	}

}

/*
 * Redeems a user-entered promo code against the stored registration and reports the outcome in a
 * message box. On success it saves the returned credit and balance, shows the same welcome text as
 * ObtainPromoCreditTask, and finishes the activity through the box's then action. Each listed
 * error code shows the server's error message with a code-specific fallback resource; any other
 * code shows nothing.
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

public class RedeemPromoCodeTask extends APICallTask {

	/**
	 * Sent as-is in place of the registration promo code that ObtainPromoCreditTask uses.
	 */
	String promoCode;

	public RedeemPromoCodeTask(Activity activity, String enteredPromoCode) {
		super(activity);
		promoCode = enteredPromoCode;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		return API.promoCredit(Settings.getCLI(), Settings.getPAN(), Settings.getRegistrationId(), promoCode,
				handsetId);
	}

	@Override
	protected void handleResult(JSONObject result) {
		switch (APIResult.respCode(result)) {
			case Constants.API_RESPONSE_CODE_SUCCESS :
				String creditAmount = APIResult.creditAmount(result);
				String balance = APIResult.balance(result);

				Settings.setCreditAmount(creditAmount);
				Settings.setBalance(balance);

				// If the lookup or a replace throws, message stays null and MessageBox receives it
				// together with the promo_credit_added_with_amount resource.
				String message = null;
				try {
					message = getActivity().getResources().getString(
							R.string.welcome_promo_credit_message);

					message = message.replace("%1$", creditAmount);
					message = message.replace("%2$", balance);
					message = message.replace("%3$", Settings.getVarientCurrency());

				} catch (Exception e) {
				}

				new MessageBox(getActivity()).withMessage(message, R.string.promo_credit_added_with_amount)
						.then(new Runnable() {
							public void run() {
								// Only the success path finishes the screen; on the error paths no
								// finish is called and the screen stays open.
								getActivity().finish();
							}
						}).show();
				break;

			case Constants.API_RESPONSE_CODE_INVALID_REGISTRATION_DETAILS :
				// Invalid registration details
				new MessageBox(getActivity()).withMessage(
						APIResult.errorMessage(result),
						R.string.invalid_registration_details_default_error_message).show();
				break;

			case 7 :
				// Invalid code
				new MessageBox(getActivity()).withMessage(APIResult.errorMessage(result),
						R.string.invalid_code_default_error_message).show();
				break;

			case 8 :
				// Code expired
				new MessageBox(getActivity()).withMessage(
						APIResult.errorMessage(result),
						R.string.code_expired_default_error_message).show();
				break;

			case 9 :
				// Code already used
				new MessageBox(getActivity()).withMessage(
						APIResult.errorMessage(result),
						R.string.code_already_used_default_error_message).show();
				break;

			case 99 :
				// Unknown failure
				new MessageBox(getActivity()).withMessage(APIResult.errorMessage(result),
						R.string.unknown_failure_default_error).show();
				break;

			default :
				break;
		}
	}

}

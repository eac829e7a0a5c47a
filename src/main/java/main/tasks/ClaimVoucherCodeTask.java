/*
 * Claims a voucher code through API.eVoucherCredit with the stored CLI, PAN and registration id,
 * then acts on the response code. On success it stores the credit and balance, shows a filled-in
 * welcome text and finishes the activity through the MessageBox then callback. Codes 7, 8, 9, 99
 * and the invalid-registration constant show the server's message with a matching fallback string.
 * Any other code shows nothing.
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

public class ClaimVoucherCodeTask extends APICallTask {
	String voucherCode;

	public ClaimVoucherCodeTask(Activity activity, String enteredVoucherCode) {
		super(activity);
		this.voucherCode = enteredVoucherCode;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		return API.eVoucherCredit(Settings.getCLI(), Settings.getPAN(), Settings.getRegistrationId(),
				voucherCode, handsetId);
	}

	@Override
	protected void handleResult(JSONObject result) {
		int respCode = APIResult.respCode(result);
		switch (respCode) {
			case Constants.API_RESPONSE_CODE_SUCCESS:
				String creditAmount = APIResult.creditAmount(result);
				String balance = APIResult.balance(result);
				Settings.setCreditAmount(creditAmount);
				Settings.setBalance(balance);

				String welcomeMessage = null;
				try {
					welcomeMessage = getActivity().getResources().getString(R.string.welcome_promo_credit_message);
					// The markers are replaced as plain text. For example, "Added %1$, balance %2$
					// %3$" with credit 5, balance 12 and currency GBP becomes "Added 5, balance 12
					// GBP".
					welcomeMessage = welcomeMessage.replace("%1$", creditAmount);
					welcomeMessage = welcomeMessage.replace("%2$", balance);
					welcomeMessage = welcomeMessage.replace("%3$", Settings.getVarientCurrency());
				} catch (Exception ignored) {
				}

				new MessageBox(getActivity()).withMessage(welcomeMessage, R.string.promo_credit_added_with_amount)
						.then(new Runnable() {
					@Override
					public void run() {
						getActivity().finish();
					}
				}).show();
				break;

			case 7:
				new MessageBox(getActivity()).withMessage(
						APIResult.errorMessage(result), R.string.invalid_code_default_error_message)
						.show();
				break;

			case 8:
				new MessageBox(getActivity()).withMessage(
						APIResult.errorMessage(result), R.string.code_expired_default_error_message)
						.show();
				break;

			case 9:
				new MessageBox(getActivity()).withMessage(
						APIResult.errorMessage(result), R.string.code_already_used_default_error_message).show();
				break;

			case 99:
				new MessageBox(getActivity()).withMessage(
						APIResult.errorMessage(result), R.string.unknown_failure_default_error).show();
				break;

			case Constants.API_RESPONSE_CODE_INVALID_REGISTRATION_DETAILS:
				new MessageBox(getActivity()).withMessage(
						APIResult.errorMessage(result),
						R.string.invalid_registration_details_default_error_message).show();
				break;

			default:
				break;
		}
	}
}

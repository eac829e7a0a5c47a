/*
 * Submits an in-app purchase response to the server through the APICallTask flow to credit the
 * account. The callback learns of success or failure. On success the new credit and balance are
 * stored and a confirmation box is shown. Its follow-up action opens the account tab and closes
 * the current activity.
 */
package main.tasks;

import android.content.res.Resources;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.MessageBox;
import main.R;
import main.Settings;
import main.activities.BaseActivity;
import main.activities.MainActivity;

import org.json.JSONObject;

public class ValidateIAPTask extends APICallTask {

    private String googleResponse;
    private VerificationCallback callback;

    public ValidateIAPTask(BaseActivity activity, String googleResponse, VerificationCallback callback) {
        super(activity);
        this.googleResponse = googleResponse;
        this.callback = callback;
    }

    @Override
    protected JSONObject doWork() throws TimeoutException {
        // handsetId is inherited from APICallTask.
        return API.inAppPurchaseCredit(Settings.getCLI(),
                Settings.getPAN(),
                Settings.getRegistrationId(),
                googleResponse,
                handsetId);
    }

    @Override
    protected void handleResult(final JSONObject result) {
        if (callback != null) {
            // The callback runs before the response is processed, for failures as well as
            // successes.
            callback.onResult(result != null && APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS);
        }

        int respCode = APIResult.respCode(result);
        if (respCode == Constants.API_RESPONSE_CODE_SUCCESS) {
            String creditAmount = APIResult.creditAmount(result);
            String balance = APIResult.balance(result);

            Settings.setCreditAmount(creditAmount);
            Settings.setBalance(balance);

            // Built from a template by literal text replacement: "%1$" becomes the credit amount,
            // "%2$" the balance and "%3$" the currency. With 5, 12 and USD, "Added %1$, balance
            // %2$ %3$" becomes "Added 5, balance 12 USD".
            String messageToShow = null;
            try {
                Resources resources = getActivity().getResources();
                messageToShow = resources.getString(R.string.welcome_promo_credit_message);
                messageToShow = messageToShow.replace("%1$", creditAmount);
                messageToShow = messageToShow.replace("%2$", balance);
                messageToShow = messageToShow.replace("%3$", Settings.getVarientCurrency());
            } catch (Exception e) {
            }

            // If building the text failed, messageToShow may be null or only partly replaced when
            // it reaches this box.
            new MessageBox(getActivity())
                    .withMessage(messageToShow, R.string.promo_credit_added_with_amount)
                    .then(new Runnable() {
                        @Override
                        public void run() {
                            // Reuses a live MainActivity if there is one, otherwise starts it; the
                            // current activity is finished either way.
                            if (MainActivity.getInstance() != null) {
                                MainActivity.getInstance().showAccountTab();
                            } else {
                                CallingCardApplication.from(getActivity()).startMainActivity();
                            }
                            getActivity().finish();
                        }
                    })
                    .show();
        }
    }

    public interface VerificationCallback {
        void onResult(boolean success);
    }
}

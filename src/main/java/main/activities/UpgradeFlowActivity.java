/*
 * Runs an upgrade check in a background task behind the splash layout. It fetches product
 * variants, picks the one whose dialing code prefixes the stored CLI, saves that variant's
 * settings and then checks the CLI with the server. The result code picks the next screen: -1
 * activation, -2 support after an exception, 0 registering the matched card, 2 adding a card for a
 * CLI not found. A static instance lets other code reach the running screen and close it through
 * finishActivity.
 */
package main.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.R;
import main.Settings;
import main.enums.RegMode;
import main.objects.SupportedVarient;
import main.tasks.RegisterCLIVerifyCardTask;

import org.json.JSONObject;

public class UpgradeFlowActivity extends BaseActivity {
    private static UpgradeFlowActivity instance;


    UpgradeTask upgradeTask;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        instance = this;
        // The flag is cleared before the task starts, so it stays cleared even if the task fails.
        Settings.setShowUpgradeFlow(false);
        upgradeTask = (UpgradeTask) new UpgradeTask().execute();
    }

    @Override
    public void onDestroy() {
        if (instance == this)
            instance = null;
        // A cancelled AsyncTask skips onPostExecute, so closing the screen mid-task performs no
        // navigation.
        if (upgradeTask != null && upgradeTask.getStatus() != AsyncTask.Status.FINISHED)
            upgradeTask.cancel(true);
        super.onDestroy();
    }

    private class UpgradeTask extends AsyncTask<Void, Integer, Integer> {
        ProgressDialog progress;
        /**
         * PAN written by checkCLI on the background thread and read in onPostExecute; separate
         * from the outer pan field.
         */
        String pan = "";

        @Override
        public void onPreExecute() {
            progress = ProgressDialog.show(UpgradeFlowActivity.this, getString(R.string.in_progress), getString(R.string.acct_registering));
        }

        @Override
        protected final Integer doInBackground(Void... params) {
            try {
                return process();
            } catch (TimeoutException e) {
                return -2;
            } catch (Throwable failure) {
                return -2;
            }
        }

        @Override
        protected void onPostExecute(Integer nErrCause) {
            progress.dismiss();
            if (nErrCause == -1) {
                Intent i = new Intent(UpgradeFlowActivity.this, ActivationActivity.class);
                startActivity(i);
                finish();
            } else if (nErrCause == -2) {
                startActivity(new CustomerSupportActivity.IntentBuilder(UpgradeFlowActivity.this).withTitle(R.string.an_error_occurred).build());
                finish();
            } else if (nErrCause == 0) {
                // Unlike the other branches, this one does not finish the screen.
                new RegisterCLIVerifyCardTask(UpgradeFlowActivity.this, pan, null, CallingCardApplication.appVersion(), RegMode.REGISTER_MODE_MATCHED_CARD, true).execute();
            } else if (nErrCause == 2) {
                Intent i = new Intent(UpgradeFlowActivity.this, AddCardActivity.class);
                i.putExtra("PAN", pan);
                i.putExtra("sendCLIVerificationCode", true);
                startActivity(i);
                finish();
            }
        }

        /**
         * checkCLI runs only after a variant has been matched; otherwise -1 is returned.
         */
        protected int process() throws TimeoutException {
            int nErrorCause = -1;
            boolean bStepDone = getProductVarientsAndMatchCLI();
            if (bStepDone)
                nErrorCause = checkCLI();
            return nErrorCause;
        }

        /**
         * The raw JSON is saved to Settings before parseSupportedVarients runs; any exception or
         * non-success code leaves the step undone and skips the SIM match.
         */
        private boolean getProductVarientsAndMatchCLI() {
            boolean bStepDone = false;
            try {
                JSONObject result = API.getProductVarientsPT(CallingCardApplication.getSavedHandsetId(), "2.0", Settings.getProductName(UpgradeFlowActivity.this));
                int respCode = APIResult.respCode(result);
                if (respCode == Constants.API_RESPONSE_CODE_SUCCESS) {
                    Settings.setProductVarientsJsonString(result.toString());
                    supportedVarientsArray = SupportedVarient.parseSupportedVarients(getApplicationContext());
                    bStepDone = true;
                }
            } catch (Exception e) {
            }
            if (bStepDone)
                bStepDone = checkSimForSupportedNumber();
            return bStepDone;
        }


        /**
         * Success stores the PAN and balance and yields 0; CLI-not-found stores the PAN and yields
         * 2; any other code or exception leaves -1.
         */
        private int checkCLI() {
            int nErrorCause = -1;
            try {
                JSONObject result = API.checkCli(Settings.getCLI(), CallingCardApplication.getSavedHandsetId(), CallingCardApplication.appVersion(), false);
                int respCode = APIResult.respCode(result);
                if (respCode == Constants.API_RESPONSE_CODE_SUCCESS) {
                    pan = APIResult.pan(result);
                    Settings.setBalance(APIResult.balance(result));
                    nErrorCause = 0;
                } else if (respCode == Constants.API_RESPONSE_CODE_CLI_NOT_FOUND) {
                    pan = APIResult.pan(result);
                    nErrorCause = 2;
                }
            } catch (Exception e) {
            }
            return nErrorCause;
        }


    }

    ArrayList<SupportedVarient> supportedVarientsArray;
    String pan = "";

    /**
     * Compares the CLI, with plus signs removed, to each variant's dialing code in list order and
     * applies the first match; e.g. CLI +447700900123 matches a "+44" variant. A null CLI or no
     * match returns false.
     */
    private boolean checkSimForSupportedNumber() {

        if (Settings.getCLI() != null) {
            String cli = Settings.getCLI().replace("+", "");
            for (int i = 0; i < supportedVarientsArray.size(); i++) {
                if (cli.startsWith(supportedVarientsArray.get(i).getDialingCode().replace("+", ""))) {
                    setCountry(i);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Copies the chosen variant into Settings, using PSTN when it has no default call type.
     */
    private void setCountry(int which) {
        SupportedVarient item = supportedVarientsArray.get(which);

        Settings.setVarientClientIdVersion(item.getClientIdVersion());
        Settings.setVarientCountryCode(item.getCountryCode());
        Settings.setVarientDialingCode(item.getDialingCode());
        Settings.setVarientCurrency(item.getDefaultCurrency());
        Settings.setVarientCliNumberOfDigits(item.getNunmberOfDigits());
        Settings.setVarientCurrencyCode(item.getCurrencyCode());
        Settings.setDefaultCallType(item.getDefaultCallType() != null ? item.getDefaultCallType() : "PSTN");
        Settings.setToppupTypes(item.getTopUpTypes());
        Settings.setCallTypes(item.getCallTypes());
    }


    /**
     * Set in onCreate and cleared by finishActivity or when the screen is destroyed.
     */
    public static UpgradeFlowActivity getInstance() {
        return instance;
    }


    /**
     * Clears the static reference before finishing, so getInstance returns null at once.
     */
    public void finishActivity() {
        instance = null;
        finish();
    }



}

/*
 * Decides at start-up whether the app logs in, re-verifies its phone number, or sends the user to
 * activation or an upgrade flow. tryToRegister runs first and, when the stored API version differs
 * from API.VERSION, records the new version and resets settings; every path then ends in
 * tryToLogin, either directly or after ResetPrefsTask. tryToLogin picks a CLI check task, a login
 * task, or starting another activity, and in that last case it finishes the current one.
 */
package main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import main.activities.ActivationActivity;
import main.activities.BaseActivity;
import main.activities.UpgradeFlowActivity;
import main.tasks.CheckCliTask;
import main.tasks.LoginTask;

public class StartingHelper {

    private BaseActivity mActivity;

    public StartingHelper(BaseActivity activity) {
        mActivity = activity;
    }

    public void tryToRegister() {
        if (!API.VERSION.equals(Settings.getRegisteredApiVersion())) {
            // Read before the next line overwrites it, since the old value decides below whether
            // preferences need resetting.
            String registeredApiVersion = Settings.getRegisteredApiVersion();
            Settings.setRegisteredApiVersion(API.VERSION);
            Settings.setRatesForceUpdated(false);
            Settings.setConfigUpdated(true);

            // A stored CLI starting with + together with a registered, activated card keeps the
            // registration and only marks the CLI for verification before login.
            if (!TextUtils.isEmpty(Settings.getCLI()) && Settings.getCLI().startsWith("+")
                    && Settings.hasCardRegistered() && Settings.getActivationFlag()) {
                Settings.setNeedVerifyCLI(true);
                tryToLogin();
            }
			else{
                Settings.setContactsSynced(false);
				Settings.clearRegistration(true);

                // Registration has just been cleared; the reset task runs only when the previous
                // version was "0.0" and a user name is stored.
                if (registeredApiVersion.equals("0.0")
						&& !TextUtils.isEmpty(CallingCardApplication.prefs.getUserName())) {
                    new ResetPrefsTask().execute();
                } else {
                    if ((API.VERSION.equals("TICC-2.0_a0") || API.VERSION.equals("TICC-2.0_a0"))
                            && !TextUtils.isEmpty(CallingCardApplication.prefs.getUserName())) {
                        Settings.setConfigFileVersion("1.2.1");
                        Settings.setRateTableVersion("1.0");
                    }
                    tryToLogin();
                }
            }
        } else {
            tryToLogin();
        }
    }

    private void tryToLogin() {
        // Checked first, so a pending CLI verification takes precedence over a normal login even
        // when a card is registered.
        if (Settings.getNeedVerifyCLI()) {
            new CheckCliTask(mActivity, Settings.getCLI(), CallingCardApplication.appVersion())
                    .setVerifyOnly(true).execute();
        } else if (Settings.hasCardRegistered() && Settings.getActivationFlag())
            new LoginTask(mActivity).execute();
        else {
            TelephonyManager telephonyManager = (TelephonyManager) mActivity
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Any one of these conditions marks the device as without SIM, including an activation
            // flag that is already set.
            if (Settings.getActivationFlag()
                    || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_GSM
                    || telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY)
                Settings.setDeviceWithoutSim(true);
            if (Settings.getShowUpgradeFlow()) {
                mActivity.startActivity(new Intent(mActivity, UpgradeFlowActivity.class));
                mActivity.finish();
            } else {
                mActivity.startActivity(new Intent(mActivity, ActivationActivity.class));
                mActivity.finish();
            }
        }
    }

    /**
     * Shows a progress dialog before its background step and, once that finishes, dismisses it and
     * continues with tryToLogin on the UI thread.
     */
    private class ResetPrefsTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(mActivity, mActivity.getString(R.string.in_progress), mActivity.getString(R.string.updating_prefs));

        }

        @Override
        protected final Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            progressDialog.dismiss();
            tryToLogin();
        }

    }
}

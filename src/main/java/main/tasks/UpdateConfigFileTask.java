/*
 * Downloads a new configuration version through the APICallTask flow (doWork, then handleResult)
 * and acts on the response code. Success stores the config and its version, broadcasts the update
 * and refreshes product variants. Code 5, invalid registration and 99 each show the user a message
 * or a support screen. Other codes are ignored.
 */
package main.tasks;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.MessageBox;
import main.R;
import main.Settings;
import main.activities.CustomerSupportActivity;
import main.activities.MainActivity;
import main.activities.SplashActivity;

import org.json.JSONObject;

public class UpdateConfigFileTask extends APICallTask {

    private final String newVersion;

    public UpdateConfigFileTask(Activity activity, String newVersion) {
        super(activity);
        this.newVersion = newVersion;
    }

    /**
     * Left empty together with hideProgress, so the fetch runs with no progress indicator.
     */
    @Override
    protected void showProgress() {
    }

    @Override
    protected void hideProgress() {
    }

    @Override
    protected JSONObject doWork() throws TimeoutException {
        return API.getConfig(Settings.getCLI(),
                newVersion,
                Settings.getRegistrationId());
    }

    @Override
    protected void handleResult(final JSONObject result) {
        switch (APIResult.respCode(result)) {
            case Constants.API_RESPONSE_CODE_SUCCESS:
                // The version is recorded only after the config content is stored and flagged as
                // updated.
                Settings.updateConfigFile(result);
                Settings.setConfigUpdated(true);
                Settings.setConfigFileVersion(newVersion);

                Intent intent = new Intent("com.whitecard.callingcard.activities.SplashActivity.GONFIG_UPDATED");
                getActivity().sendBroadcast(intent);

                // The variant refresh starts only after the config is saved, and the current
                // variant is updated only when that refresh succeeds.
                new UpdateSupportedVarients(getActivity(), (success) -> {
                    if(success)
                    {
                        Settings.updateCurrentVarient(getActivity());
                    }
                }).execute();

                break;
            // Code 5 only informs the user; nothing is stored.
            case 5:
                new MessageBox(getActivity())
                        .withMessage(APIResult.errorMessage(result), R.string.invalid_version_message)
                        .show();
                break;
            case Constants.API_RESPONSE_CODE_INVALID_REGISTRATION_DETAILS:
                new MessageBox(getActivity())
                        .withMessage(APIResult.errorMessage(result), R.string.registration_expired)
                        .then(new Runnable() {
                            @Override
                            public void run() {
                                // Runs as the message box's follow-up action: it reinitialises the
                                // application object and forces login on next start before
                                // restarting.
                                CallingCardApplication.getInstance().onCreate();
                                CallingCardApplication.from(getActivity()).forceLoginOnNextStart();
                                // Either activity's getInstance may have no live instance;
                                // catching the NullPointerException lets the other restart still
                                // be attempted.
                                try {
                                    SplashActivity.getInstance().restartApp();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    MainActivity.getInstance().restartApp();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .show();
                break;
            case 99:
                // Opens the customer support screen carrying the title, the message and the
                // response code.
                getActivity().startActivity(new CustomerSupportActivity.IntentBuilder(getActivity())
                        .withTitle(R.string.unknown_failure)
                        .withMessage(APIResult.errorMessage(result), R.string.unknown_failure_default_error)
                        .withErrorCode(APIResult.respCode(result))
                        .build());
                break;
        }
    }
}

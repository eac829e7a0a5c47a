/*
 * Startup screen that prepares the app and moves on to the welcome screen or the main screen.
 * onCreate opens the database and finishes at once unless this activity is the task root.
 * Otherwise it stores itself in the static instance, builds the restart PendingIntent, and looks
 * up the country in the background if none is set. onStarting resets the application and tests the
 * network. After the terms are accepted, registration goes through StartingHelper, and
 * BroadcastListener starts MainActivity only after both the config-updated and rate-table-updated
 * broadcasts have arrived, in either order.
 */
package main.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import main.CallingCardApplication;
import main.MessageBox;
import main.R;
import main.Settings;
import main.StartingHelper;
import main.data.DatabaseHelper;
import main.tasks.DelayedStartActivityTask;
import main.tasks.ProgressListener;
import main.utils.LocationHelper;

public class SplashActivity extends BaseActivity implements ProgressListener {
    /**
     * These two flags are set by BroadcastListener; MainActivity starts only when both are true.
     */
    private boolean configUpdated = false;
    private boolean ratetableUpdated = false;
    private String serverMessage;
    /**
     * Static so that BroadcastListener can reach the live splash screen; startMainActivity and
     * finishActivity clear it.
     */
    private static SplashActivity instance;

    public static final String RATETABLE_UPDATED = "com.whitecard.callingcard.activities.SplashActivity.RATETABLE_UPDATED";
    public static final String GONFIG_UPDATED = "com.whitecard.callingcard.activities.SplashActivity.GONFIG_UPDATED";
    public static final String SERVER_MESSAGE = "com.whitecard.callingcard.activities.SplashActivity.SERVER_MESSAGE";

    /**
     * Static switch checked in startMainActivity; when false, the splash screen stays instead of
     * opening MainActivity.
     */
    public static boolean canStartMain = true;

    PendingIntent RESTART_INTENT;

    /**
     * Schedules RESTART_INTENT for one second from now with an RTC alarm and then ends the process
     * with status 2, so it depends on onCreate having built RESTART_INTENT.
     */
    public void restartApp() {
        AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, RESTART_INTENT);
        System.exit(2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The database is opened through DatabaseHelper before the task-root check, so this
        // happens even when the activity closes straight away.
        new DatabaseHelper(getApplicationContext()).getReadableDatabase();
        // A splash launched on top of an existing task closes at once instead of running the
        // startup flow a second time.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.splash);
        instance = this;

        // Restart intent copies the launching intent; it is immutable, as Android 12 requires.
        RESTART_INTENT = PendingIntent.getActivity(getBaseContext(), 0, new Intent(getIntent()), PendingIntent.FLAG_IMMUTABLE);

        if (TextUtils.isEmpty(Settings.getCountry())) {
            new GetCountryTask().execute();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public static SplashActivity getInstance() {
        return instance;
    }

    @Override
    protected void onStarting() {
        CallingCardApplication app = CallingCardApplication.from(this);
        app.reset();

        app.testNetwork(this);
    }

    @Override
    public void onNetworkAvailable() {


        // Users who have not accepted the terms are sent to WelcomeActivity; everyone else goes on
        // to registration.
        if (!Settings.hasAgreedTermsAndConditions()) {
            new DelayedStartActivityTask(this).execute(WelcomeActivity.class);
        } else {
            new StartingHelper(this).tryToRegister();
        }
    }

    /**
     * When the server sent a message, MainActivity opens only after the message box has been
     * dismissed.
     */
    private void startMainAfterServerMessage() {
        if (serverMessage != null) {
            new MessageBox(this).withMessage(serverMessage).then(new Runnable() {
                @Override
                public void run() {
                    startMainActivity();
                }
            }).show();
        } else {
            startMainActivity();
        }
    }

    private void startMainActivity() {
        // Either guard returns without finishing the splash, so the screen stays visible when
        // starting is blocked or MainActivity already exists.
        if (!canStartMain)
            return;
        if (MainActivity.getInstance() != null)
            return;

        startActivity(new Intent(this, MainActivity.class));
        instance = null;
        finish();
    }

    @Override
    public void startProgress() {

    }

    @Override
    public void stopProgress() {

    }

    public static class BroadcastListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while no splash screen exists are dropped, and their flags
            // are not recorded.
            if (SplashActivity.getInstance() == null) {
                return;
            }
            // Any other action keeps type 99 and falls through to the default case, so only the
            // combined check below runs.
            int type = 99;
            if (intent.getAction().equals(GONFIG_UPDATED)) {
                type = 0;
            }
            if (intent.getAction().equals(RATETABLE_UPDATED)) {
                type = 1;
            }

            switch (type) {
                case 0:
                    if (intent.hasExtra(SERVER_MESSAGE)) {
                        // If both broadcasts carry a message, the one that arrives later replaces
                        // the earlier one.
                        SplashActivity.getInstance().serverMessage = intent.getExtras().getString(SERVER_MESSAGE);
                    }
                    SplashActivity.getInstance().configUpdated = true;
                    break;
                case 1:
                    if (intent.hasExtra(SERVER_MESSAGE)) {
                        SplashActivity.getInstance().serverMessage = intent.getExtras().getString(SERVER_MESSAGE);
                    }
                    SplashActivity.getInstance().ratetableUpdated = true;
                    break;
                default:
                    break;
            }

            if (SplashActivity.getInstance().configUpdated && SplashActivity.getInstance().ratetableUpdated) {
                // Both flags are reset before starting, so only a new pair of broadcasts triggers
                // another start.
                SplashActivity.getInstance().configUpdated = false;
                SplashActivity.getInstance().ratetableUpdated = false;
                SplashActivity.getInstance().startMainAfterServerMessage();
            }

        }
    }

    /**
     * Finds a country code for the current location off the main thread and saves it only when the
     * result is not empty.
     */
    private class GetCountryTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            return LocationHelper.findCountryCodeForLocation(SplashActivity.this);
        }

        @Override
        public void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                Settings.setCountryCode(result);
            }
        }
    }

    /**
     * Besides closing the splash, this clears the static instance and
     * ConfirmationActivity.onConfirmationScreen.
     */
    public void finishActivity() {
        instance = null;
        ConfirmationActivity.onConfirmationScreen = false;
        finish();
    }

}

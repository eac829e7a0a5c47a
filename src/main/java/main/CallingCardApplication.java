/*
 * Application subclass that keeps process-wide state in static fields: preferences, the
 * application context, the handset id, supported variants and a call waiting for permission.
 * onCreate publishes the instance, sets up preferences, Settings, language and the handset id, and
 * registers a contacts observer only when contacts permission is already granted. Activities
 * report their starts through starting(). A flag set by forceLoginOnNextStart is consumed there by
 * running a ConnectivityTester, with a deferral around the customer-support screen. dial either
 * places a phone call and listens to call state, or saves the call and asks for permissions so
 * retryCallAfterPermissionRequest can replay it once.
 */
package main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import main.activities.BaseActivity;
import main.activities.CustomerSupportActivity;
import main.activities.MainActivity;
import main.enums.CallFrom;
import main.objects.PstnCallDetails;
import main.objects.SupportedVarient;
import main.preferences.TescoPrefs;
import main.utils.ContactsObserver;

public class CallingCardApplication extends Application {
    /**
     * Assigned in initialize and null before onCreate runs, so static helpers such as
     * getSavedHandsetId depend on the application having been created.
     */
    public static TescoPrefs prefs;
    public static CallingCardApplication instance;
    private static Context context;
    private static String handsetId;
    /**
     * An empty list until setSupportedVarients replaces it with the parsed result.
     */
    private static ArrayList<SupportedVarient> supportedVarients = new ArrayList<>();
    /**
     * Public mutable feature switches that any code can change at runtime.
     */
    public static boolean WITH_NUMBER_EDITING = true;
    public static boolean WITH_VOIP_SUPPORT = true;
    public static boolean WITH_INSTANT_MESSAGING = false;
    public static boolean WITH_3G_SUPPORT = true;
    /**
     * Holds one call waiting for CALL_PHONE permission. It is cleared by
     * retryCallAfterPermissionRequest whether or not it was used.
     */
    private static PstnCallDetails callSavedForPermissionRequest;
    private PstnCallListener listener;
    public int numberPanelHeight;
    private Activity lastActivity;
    /**
     * Set by forceLoginOnNextStart and consumed by the next qualifying starting() call.
     */
    private boolean forceLogin;

    // The app reports when an activity starts so that we can determine whether to ask for log-in.
    // Support activities are only remembered here and don't trigger the log-in check.
    private Class<?> lastActivityClass;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance returns this object for anything called later in
        // onCreate.
        instance = this;
        initialize();
        FontUtils.init(this);
    }

    public void setLastActivityClass(Class activityClass) {
        lastActivityClass = activityClass;
    }

    public static CallingCardApplication getInstance() {
        return instance;
    }

    private void initialize() {
        context = getApplicationContext();
        // Must run before getHandsetId below, which reads and writes the stored id through prefs.
        prefs = new TescoPrefs(getBaseContext());
        Settings.init(this);

        // Reads the language from Settings, so it has to come after Settings.init.
        setLanguage();
        getHandsetId();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            new ContactsObserver(getApplicationContext()).onCreate();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    public void setLanguage() {
        // Works on a copy of the current configuration. "de" in any case maps to German and "fr"
        // to France; anything else, including null, falls back to UK. The result is applied to
        // this application's resources.
        Configuration config = new Configuration(getResources().getConfiguration());
        String language = Settings.getLanguage();
        if (language != null && language.equalsIgnoreCase("de"))
            config.locale = Locale.GERMAN;
        else if (language != null && language.equalsIgnoreCase("fr"))
            config.locale = Locale.FRANCE;
        else
            config.locale = Locale.UK;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    public static Context getAppContext() {
        return context;
    }

    public static CallingCardApplication from(Activity activity) {
        return (CallingCardApplication) activity.getApplication();
    }
    public static CallingCardApplication from(Context context) {
        return (CallingCardApplication) context.getApplicationContext();
    }

    /**
     * Looks in four places in turn: the static cache, then the stored preference, then the
     * platform's ANDROID_ID, then a random id. A stored value of "false" is treated as absent. A
     * newly found id is written back to prefs so later launches reuse it.
     */
    public String getHandsetId() {
        if (handsetId == null) {
            handsetId = prefs.getHandsetId();
            if (handsetId == null || handsetId.equalsIgnoreCase("false")) {
                handsetId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                if (handsetId == null) {
                    handsetId = getUniqueID();
                }
                prefs.setHandsetId(handsetId);
            }
        }
        return handsetId;
    }

    /**
     * Returns 16 random decimal digits, with leading zeros allowed, giving 10^16 possible values.
     * java.util.Random is not a cryptographic generator.
     */
    public static String getUniqueID() {
        String chars = "0123456789";
        final int str_len = 16;
        char[] text = new char[str_len];
        Random random = new Random();
        for (int i = 0; i < str_len; i++) {
            text[i] = chars.charAt(random.nextInt(chars.length()));
        }
        return new String(text);
    }

    public static String getSavedHandsetId() {
        return prefs.getHandsetId();
    }

    /**
     * Appends "_a0" to whatever Settings reports as the variant client id version.
     */
    public static String appVersion() {
        return Settings.getVarientClientIdVersion() + "_a0";
    }

    public void forceLoginOnNextStart() {
        forceLogin = true;
    }

    /**
     * Clears the remembered class as well, so the next starting() call does not treat the previous
     * screen as the support activity.
     */
    public void reset() {
        forceLogin = false;
        lastActivityClass = null;
    }

    public void testNetwork(final BaseActivity activity) {
        ConnectivityTester tester = new ConnectivityTester(activity);
        tester.execute();
    }

    /**
     * A support activity, or the first start after one, only updates lastActivityClass, and
     * forceLogin stays set for a later start. For example, with forceLogin set: support starts
     * (recorded), then A starts (recorded, because the previous screen was support), then B starts
     * and the connectivity test runs.
     */
    public void starting(final BaseActivity activity) {
        if ((activity instanceof CustomerSupportActivity) || lastActivityClass == CustomerSupportActivity.class) {
            // a support activity, or the one after it, only gets remembered as the last activity
            lastActivityClass = activity.getClass();
            return;
        }
        if (forceLogin) {
            forceLogin = false;
            testNetwork(activity);
        }
        lastActivityClass = activity.getClass();
    }

    public void setLastActivity(Activity activity) {
        lastActivity = activity;
    }

    public void startMainActivity() {
        // Setting the flag first means the MainActivity start below runs the connectivity test,
        // unless the previous screen was the support activity.
        forceLoginOnNextStart();

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("showAccountTab", true);
        // CLEAR_TOP together with SINGLE_TOP lets the existing MainActivity instance handle the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // context is the application context, which is why FLAG_ACTIVITY_NEW_TASK is set above.
        startActivity(intent);
    }

    /**
     * With CALL_PHONE granted, it clears the cached balance, sets the force-login flag and the
     * balance-update setting, starts an ACTION_CALL intent, then registers a PstnCallListener for
     * call-state changes. Otherwise it saves the details and requests permissions.
     */
    public void dial(Activity givenActivity, PstnCallDetails callDetails) {
        if (ContextCompat.checkSelfPermission(givenActivity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            String numberToCall = callDetails.getNumberToCall();
            String numberToRecordForCall = callDetails.getNumberToRecordForRecentCall();
            CallFrom callFrom = callDetails.getCallFrom();

            // Only support and top-up calls ensure the dialled number exists as a contact.
            if ((callFrom == CallFrom.SUPPORT || callFrom == CallFrom.TOPUP)) {
                ContactUtils.ensureTescoContactPhoneNumber(givenActivity, numberToCall);
            }
            Settings.setBalance(null);
            forceLoginOnNextStart();
            // Together with the force-login flag set above, the next qualifying activity start
            // runs the connectivity test.
            Settings.setLoginForBalanceUpdate(true);

            Uri uri = Uri.parse("tel:" + numberToCall);
            Intent callIntent = new Intent(Intent.ACTION_CALL, uri);
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(callIntent);
            TelephonyManager telephonyManager = (TelephonyManager) givenActivity.getSystemService(Context.TELEPHONY_SERVICE);
            listener = new PstnCallListener(givenActivity, numberToRecordForCall, callFrom);
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        } else {
            // save the details so that if permission is granted when the call button is pressed subsequently
            // then the call can be made directly
            callSavedForPermissionRequest = callDetails;
            // The results arrive in the activity's permission callback with request code 789.
            // Contacts permissions are requested alongside CALL_PHONE.
            ActivityCompat.requestPermissions(givenActivity, new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 789);
        }
    }

    public void retryCallAfterPermissionRequest(Activity activity) {
        if (callSavedForPermissionRequest != null) {
            // Goes back through dial, so if permission is still denied the details are saved and
            // requested again before being cleared below.
            dial(activity, callSavedForPermissionRequest);
        }
        // reset regardless so that callSavedForPermissionRequest doesn't then get used on a later action.
        callSavedForPermissionRequest = null;
    }

    public static void setSupportedVarients(Context context) {
        supportedVarients = SupportedVarient.parseSupportedVarients(context);
    }

    public static ArrayList<SupportedVarient> getSupportedVarients() {
        return supportedVarients;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so classes in secondary dex files can be loaded
        // by the time onCreate runs.
        MultiDex.install(this);
    }
}

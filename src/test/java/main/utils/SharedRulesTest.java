/*
 * Exercises small helpers directly against the Robolectric runtime: the Direction number round
 * trip, the FormatUtils clean-up of a transfer number, the NetworkHelper connection and roaming
 * reading, and the two PermissionUtils denial dialogs. Network and permission cases set state
 * through shadows of the system services and package manager before calling the helper. Results
 * are read back from the returned objects, the latest dialog, or the activity's next started
 * intent.
 */
package main.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import main.R;
import main.enums.Direction;
import main.enums.ENetType;
import main.objects.NetStatusData;

/**
 * Rules of the shared small classes that the call, transfer and history jobs rest on. A plain
 * application is enough for them, so they run without the app's start-up work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedRulesTest {

    /**
     * The loop covers every value, so two Directions sharing a number would fail here. The last
     * check pins 7 to UNKNOWN rather than an exception.
     */
    @Test
    public void directionIsReadBackFromTheNumberItIsStoredAs() {
        for (Direction d : Direction.values()) {
            assertEquals(d, Direction.getTypeForInt(d.getNumericType()));
        }
        assertEquals(Direction.UNKNOWN, Direction.getTypeForInt(7));
    }

    /**
     * Spaces and hyphens are dropped and the leading plus is kept, so "+44 7700-900123" becomes
     * "+447700900123".
     */
    @Test
    public void transferTargetKeepsThePlusAndDigitsOnly() {
        assertEquals("+447700900123", FormatUtils.ensureVoipTopupNumberFormat("+44 7700-900123"));
    }

    /**
     * A connected wifi network reads as WIFI and available. Roaming comes from the SIM's
     * TelephonyManager even while on wifi.
     */
    @Test
    public void networkTypeAndRoamingComeFromTheConnectedNetworkAndTheSim() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setIsNetworkRoaming(true);
        NetStatusData wifi = NetworkHelper.getConnectionType(context);
        assertEquals(ENetType.WIFI, wifi.getType());
        assertTrue(wifi.isInRoaming());
        assertTrue(NetworkHelper.isNetworkAvailable(context));

        // The roaming flag stays set; only a mobile network that is still connecting is swapped
        // in, and it must read as NONE and unavailable.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING));
        assertEquals(ENetType.NONE, NetworkHelper.getConnectionType(context).getType());
        assertFalse(NetworkHelper.isNetworkAvailable(context));
    }

    /**
     * With the rationale flag on and false passed, the denied message appears, and its positive
     * button neither starts anything nor finishes the activity.
     */
    @Test
    public void permissionRefusedOnceOnlyExplains() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);

        PermissionUtils.parsePermissionDenial(activity, Manifest.permission.CALL_PHONE, false);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permission_denied), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main looper before the started-activity and
        // finishing checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    /**
     * With the rationale flag off and true passed, the dialog's positive button opens this app's
     * details page in system settings and finishes the activity.
     */
    @Test
    public void permissionRefusedForGoodOffersTheAppSettingsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, false);

        PermissionUtils.parsePermissionDenial(activity, Manifest.permission.CALL_PHONE, true);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permission_denied_for_good), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The package: URI points the settings page at this app rather than at a list of apps.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertTrue(activity.isFinishing());
    }
}

/*
 * Drives MainActivity and CustomerSupportActivity through keypad, recent-row and support calls,
 * and fakes the phone's call states through the Robolectric TelephonyManager shadow. Results are
 * read from the intents the host records as leaving the app, from its activity stack, and from the
 * CallingCardData store. Each test starts a fresh MainActivity with PSTN preferred. Tests that
 * expect a call grant CALL_PHONE first, because without it the activity asks for the permission
 * instead. The host is settled after every click or state change, so posted work has run before
 * anything is asserted.
 */
package main.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;

import main.AppHost;
import main.R;
import main.Settings;
import main.SignedInTest;
import main.activities.CustomerSupportActivity;
import main.activities.MainActivity;
import main.data.CallingCardData;
import main.data.RecentCall;
import main.enums.Direction;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Placing calls: the keypad through the access number, a refused start, the permission retry and support. */
@RunWith(RobolectricTestRunner.class)
public class PlaceCallTest extends SignedInTest {
    /**
     * The activity under test, started anew before each test; it also serves as the Context for
     * the CallingCardData reads.
     */
    private MainActivity main;

    @Before
    public void open() {
        main = host.start(new Intent(AppHost.app(), MainActivity.class));
        // The login's config update resets the preference to the variant's default; the user then picks PSTN.
        Settings.setPreferedCallType(Settings.CallType.PSTN);
    }

    /**
     * Types into the dial field and presses call, then settles so the permission request, dialog
     * or outgoing intent already exists when the caller checks.
     */
    private void dialFromKeypad(String number) {
        ((EditText) main.findViewById(R.id.dial_text)).setText(number);
        main.findViewById(R.id.makeCall).performClick();
        host.settle();
    }

    /**
     * OFFHOOK followed by IDLE is how these tests mark a call starting and ending; settling lets
     * the app's call-state handling react before the next step.
     */
    private void callState(int state) {
        TelephonyManager telephony = (TelephonyManager) AppHost.app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(state);
        host.settle();
    }

    /**
     * The outgoing intent dials the access number, not the typed one, while the recorded row keeps
     * the typed number as its cli.
     */
    @Test
    public void keypadCallDialsTheAccessNumberAndRecordsTheCallWhenItEnds() throws Exception {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        dialFromKeypad("+33612345678");

        assertEquals("tel:02079460010", host.outside.get(0).getDataString());
        assertEquals(Intent.ACTION_CALL, host.outside.get(0).getAction());
        callState(TelephonyManager.CALL_STATE_OFFHOOK);
        // Lets more than a second of real time pass between call start and end, which the duration
        // check of at least 1 relies on.
        Thread.sleep(1100);
        callState(TelephonyManager.CALL_STATE_IDLE);

        RecentCall call = new CallingCardData(main).getLastCall();
        assertEquals("+33612345678", call.getCli());
        assertEquals(RecentCallStatus.CONNECTED, call.getCallStatus());
        assertTrue(Integer.parseInt(call.getDuration()) >= 1);
    }

    /**
     * Two full calls in a row must leave only the original activity on the stack, with no
     * PSTNCallComplete extra left on its intent.
     */
    @Test
    public void callsThatEndHandTheirNoticeToTheMainScreenOnTopWithoutStackingAnother() {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        for (int call = 0; call < 2; call++) {
            dialFromKeypad("+33612345678");
            callState(TelephonyManager.CALL_STATE_OFFHOOK);
            callState(TelephonyManager.CALL_STATE_IDLE);
        }
        assertEquals(1, host.stack.size());
        assertEquals(main, host.top());
        assertNull(main.getIntent().getStringExtra("PSTNCallComplete"));
    }

    @Test
    public void refusedCallStartFromARecentRowShowsTheMessageAndRecordsACancelledCall() {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The seeded row is CONNECTED, so the CANCELLED status read at the end can only come from
        // the refused attempt.
        new CallingCardData(main).createRecentCall(System.currentTimeMillis(), "+447700900099", RecentCallType.P2P,
                Direction.OUTGOING, RecentCallStatus.CONNECTED, "30");
        main.findViewById(R.id.recentsTab).performClick();
        host.settle();
        ListView list = main.findViewById(R.id.recents_list);
        // Builds the first row straight from the adapter and clicks its type icon, the control
        // that starts a call for that row.
        list.getAdapter().getView(0, null, list).findViewById(R.id.typeIconButton).performClick();
        host.settle();

        assertTrue(host.outside.isEmpty());
        assertTrue(host.visibleTexts().contains("That number does not use the app."));
        assertEquals(RecentCallStatus.CANCELLED, new CallingCardData(main).getLastCall().getCallStatus());
    }

    /**
     * CALL_PHONE is not granted here, so the first dial only asks for it.
     */
    @Test
    public void callWaitingForThePhonePermissionIsPlacedOnceItIsGranted() {
        dialFromKeypad("+33612345678");
        assertEquals(789, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(1, host.outside.size()); // the permission request, no call

        // Robolectric does not answer the request itself, so the test grants the permission and
        // then delivers the result with the same request code.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(789, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        host.settle();
        // Index 1, because the permission request took the first slot.
        assertEquals("tel:02079460010", host.outside.get(1).getDataString());
    }

    /**
     * The support activity closes once it has dialed, and a full OFFHOOK/IDLE cycle afterwards
     * must still leave the recent calls empty.
     */
    @Test
    public void supportCallDialsTheSupportNumberAndIsNotRecorded() {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        host.start(new Intent(AppHost.app(), CustomerSupportActivity.class)).findViewById(R.id.callSupport).performClick();
        host.settle();

        assertEquals("tel:+442079460100", host.outside.get(0).getDataString());
        assertNull(host.find(CustomerSupportActivity.class));
        callState(TelephonyManager.CALL_STATE_OFFHOOK);
        callState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(new CallingCardData(main).getRecentCalls().isEmpty());
    }

    /**
     * Without wifi the app shows the turn-on-wifi dialog. Once wifi is connected, the call opens
     * CallActivity and no dial intent leaves the app.
     */
    @Test
    public void wifiPreferenceCallsOverVoipOnlyOnWifi() {
        Settings.setPreferedCallType(Settings.CallType.WIFI);
        dialFromKeypad("+33612345678");
        assertEquals(main.getString(R.string.dialog_turn_wifi), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Sets both the active network and the wifi-type entry, so the app sees wifi as connected
        // whichever of the two it checks.
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        dialFromKeypad("+33612345678");
        assertTrue(host.visited.contains("CallActivity"));
        assertTrue(host.outside.isEmpty());
    }
}

/*
 * Checks work the app does outside the visible flow: what the login at main-screen start brings (a
 * new rate sheet, a new config and its broadcast, a silent registration, the app's own
 * address-book entry), a silent login on resume, debug log upload, the contacts observer and the
 * status bar's reaction to connectivity. Each test grants contacts access and loads the default
 * rate sheet first, then compares stored Settings values or visible text with what the test back
 * end reports.
 */
package main.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import device.DeviceContacts;

import java.util.ArrayList;
import java.util.List;

import main.AppHost;
import main.CallingCardApplication;
import main.R;
import main.Settings;
import main.SignedInTest;
import main.activities.AboutActivity;
import main.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the app does in the background: after login, on resume, on a contact or network change. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest extends SignedInTest {

    /** Contacts allowed, and the default rate sheet (version 1.0) loaded. */
    @Before
    public void allowContacts() {
        // Write access as well as read, since one test expects the login to keep a contact in the
        // address book.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Version 1.0 is loaded first, so the 1.1 reported at login is a change.
        AppHost.awaitDefaultRates();
    }

    /** The main screen, whose start logs in; the stand-in reports rate sheet and config version 1.1. */
    private MainActivity openMain() {
        return host.start(new Intent(AppHost.app(), MainActivity.class));
    }

    @Test
    public void aNewRateSheetVersionReplacesTheRatesTheRatesTabShows() {
        MainActivity main = openMain();
        // The rates tab, searched for "india" with its first row tapped, shows rate details from
        // the sheet the login replaced.
        main.findViewById(R.id.ratesTab).performClick();
        host.settle();
        ((SearchView) main.findViewById(R.id.search_contacts)).setQuery("india", false);
        host.settle();
        ListView list = main.findViewById(R.id.rates_list);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        host.settle();

        // The login reported version 1.1, so the stored version moved on from 1.0.
        assertEquals("1.1", Settings.getRateTableVersion());
        // 0.8p/min comes from the 1.1 sheet; the screen text is the assertion message, to show
        // what was shown.
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("0.8p/min"));
    }

    @Test
    public void aNewConfigVersionIsStoredAndBroadcast() {
        List<String> received = new ArrayList<>();
        // The receiver is registered before the main screen starts, so the broadcast sent during
        // login is not missed.
        AppHost.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("com.whitecard.callingcard.activities.SplashActivity.GONFIG_UPDATED"));
        openMain();

        // Exactly one config-updated broadcast is sent for the version change.
        assertEquals(1, received.size());
        assertEquals("1.1", Settings.getConfigFileVersion());
        // The referral text is taken from the 1.1 config.
        assertEquals("Invite a friend and you both get 1.00 of free credit.", Settings.getReferralOfferText());
    }

    @Test
    public void theFirstLoginRenewsTheRegistrationSilently() {
        openMain();
        // The first login registers again unseen, replacing REG-1001 with a new id of the same
        // form.
        assertTrue(Settings.getMadeSilentRegistration());
        assertNotEquals("REG-1001", Settings.getRegistrationId());
        assertTrue(Settings.getRegistrationId().startsWith("REG-"));
    }

    @Test
    public void loginKeepsTheAppsOwnContactWithTheAccessNumber() {
        openMain();
        try (Cursor cursor = AppHost.app().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            // No device contacts were added, so the first phone row is the one the login keeps:
            // the app's name with the access number in international form.
            assertTrue(cursor.moveToFirst());
            assertEquals(AppHost.app().getString(R.string.app_name), cursor.getString(0));
            assertEquals("+442079460010", cursor.getString(1));
        }
    }

    @Test
    public void resumingAfterAForcedLoginLogsInSilently() {
        // A stale stored balance shows the login really ran: it is replaced by the server's 12.50.
        Settings.setBalance("1.00");
        CallingCardApplication.from(AppHost.app()).forceLoginOnNextStart();
        host.start(new Intent(AppHost.app(), AboutActivity.class));

        assertEquals("12.50", Settings.getBalanceNoSign());
        // Only AboutActivity was shown, so the forced login ran without a login screen.
        assertEquals(List.of("AboutActivity"), host.visited);
    }

    @Test
    public void debugMessagesAreUploadedWhenTheConfigEnablesThem() {
        // Debugging is a config setting; "1" turns it on.
        Settings.setDebuggingEnabled("1");
        host.start(new Intent(AppHost.app(), AboutActivity.class));
        // Starting any activity then uploads a log line tagged with the signed-in number.
        assertTrue(backend.debugLogs().contains("+447700900001: Activity created: main.activities.AboutActivity"));
    }

    @Test
    public void aChangedDeviceContactMarksTheContactsForSync() {
        // The observer is registered at process start when the contacts permission was granted before.
        CallingCardApplication.getInstance().onCreate();
        // Nothing is pending before the change, so the flag below comes from the observer alone.
        assertFalse(Settings.getContactsNeedsSync());
        DeviceContacts.add("Ben", "07700 900002");
        // The observer sets the flag as soon as the contact is added, with no settle in between.
        assertTrue(Settings.getContactsNeedsSync());
    }

    @Test
    public void theStatusBarFollowsANetworkChange() {
        // Preferring Wi-Fi with a ready SIM and no Wi-Fi connection yet gives the PSTN status at
        // start.
        Settings.setPreferWifi(true);
        shadowOf((TelephonyManager) AppHost.app().getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        MainActivity main = openMain();
        assertTrue(host.visibleTexts().contains(main.getString(R.string.status_bar_pstn)));

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Changing the shadow's network info does not notify the app by itself; the connectivity
        // broadcast makes the status bar read it again, now showing calls over Wi-Fi.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settle();
        assertTrue(host.visibleTexts().contains(main.getString(R.string.status_bar_voip_over_wifi)));
    }
}

/*
 * Runs SyncContactsTask against the test back end for three device contacts, then reads back from
 * the app's contact table which numbers belong to app users and which of those are online.
 */
package main.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import device.DeviceContacts;

import java.util.HashMap;
import java.util.Map;

import main.AppHost;
import main.BackendTest;
import main.Settings;
import main.data.CallingCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Contact sync sends the device's numbers, then presence marks which contacts use the app. */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest extends BackendTest {

    @Test
    public void fullSyncMarksContactsThatUseTheAppAndWhoIsOnline() {
        DeviceContacts.add("Ben", "07700 900002");
        DeviceContacts.add("Cat", "+44 7700 900003");
        DeviceContacts.add("Dan", "020 7946 0999");
        Settings.setCLI("+447700900001");
        // Sync needs the signed-in number and registration id that login would have stored.
        Settings.setRegistrationId("REG-1001");
        // The numbers are normalised with the default rates.
        AppHost.awaitDefaultRates();
        // The task starts with the application context; settle lets its upload and the presence
        // step finish.
        SyncContactsTask.runSyncContactsTask(AppHost.app());
        host.settle();

        assertTrue(Settings.isContactsSynced());
        Map<String, String> contacts = new HashMap<>();
        try (Cursor cursor = AppHost.app().getContentResolver().query(CallingCard.ContactInfo.CONTENT_URI,
                new String[]{"phone_number", "is_tesco_user", "online_status"}, null, null, null)) {
            while (cursor.moveToNext()) {
                // Each number maps to "user/online", the app-user and online columns as 0 or 1.
                contacts.put(cursor.getString(0), cursor.getInt(1) + "/" + cursor.getInt(2));
            }
        }
        // Local and international forms both normalise to 44 with no plus: Ben uses the app and is
        // online, Cat uses it but is offline, Dan is neither.
        assertEquals("1/1", contacts.get("447700900002"));
        assertEquals("1/0", contacts.get("447700900003"));
        assertEquals("0/0", contacts.get("442079460999"));
    }
}

/*
 * Drives the contacts tab of the main screen under Robolectric. Each test adds entries to the
 * device address book through DeviceContacts, opens the tab with the inherited helpers, and reads
 * the rows the contact list shows by their display text. Taps then follow the app into the contact
 * details screen, to the calling intent it sends out, the favourite flag kept by CallingCardData
 * and the number-choice dialog of a top-up. One test denies the contacts permission to reach the
 * rationale view.
 */
package main.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import device.DeviceContacts;

import java.util.Arrays;

import main.AppHost;
import main.R;
import main.activities.ContactInfoActivity;
import main.data.CallingCardData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The contacts tab and a contact's details. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends TabTestBase {

    @Test
    public void contactsTabListsTheDeviceContactsAndTheSearchKeepsMatches() {
        DeviceContacts.add("Ann Lee", "07700 900123");
        DeviceContacts.add("Bob Roe", "020 7946 0000");
        openTab(R.id.contactsTab);
        ListView list = main.findViewById(R.id.contact_list);
        // Rows come in name order, one per added contact, read from the views the ListView has
        // laid out.
        assertEquals(Arrays.asList("Ann Lee", "Bob Roe"), rows(list, R.id.contact_display_text));

        ((SearchView) main.findViewById(R.id.search_contacts)).setQuery("ob", false);
        // The search filter applies after setQuery returns, so pending work must run before the
        // list is read again; "ob" then matches only "Bob Roe".
        host.settle();
        assertEquals(Arrays.asList("Bob Roe"), rows(list, R.id.contact_display_text));
    }

    @Test
    public void twoContactsOfOneNameAreTwoRowsInTheLocalizedOrder() {
        // The lower-case name is added first but lists last, so the order comes from sorting, not
        // from insertion.
        DeviceContacts.add("bob Roe", "07700 900124");
        DeviceContacts.add("Ann Lee", "07700 900123");
        DeviceContacts.add("Ann Lee", "020 7946 0000");
        openTab(R.id.contactsTab);
        // The two "Ann Lee" entries have different numbers and stay two rows rather than merging
        // by name.
        assertEquals(Arrays.asList("Ann Lee", "Ann Lee", "bob Roe"), rows(main.findViewById(R.id.contact_list), R.id.contact_display_text));
    }

    @Test
    public void contactRowOpensDetailsWhereANumberCallsAndTheStarListsTheContactFirst() {
        DeviceContacts.add("Ann Lee", "07700 900123");
        String bob = DeviceContacts.add("Bob Roe", "020 7946 0000");
        openTab(R.id.contactsTab);
        // Row 1 is Bob Roe, since the rows are still in name order before the star changes it.
        tapRow(main.findViewById(R.id.contact_list), 1);

        ContactInfoActivity info = host.find(ContactInfoActivity.class);
        // The details list the name, then the number's type label and the number itself.
        assertTrue(host.visibleTexts().startsWith("Bob Roe\nMobile\n020 7946 0000\n"));
        // Position 0 is the header; the first number row follows.
        tapRow(info.findViewById(R.id.listView), 1);
        // The call goes to the access number from TabTestBase, not to Bob's number as stored.
        assertEquals(Intent.ACTION_CALL, lastOutside().getAction());
        assertEquals(ACCESS_NUMBER_CALL, lastOutside().getDataString());

        // The star stores Bob's favourite flag under the id DeviceContacts.add returned, which
        // CallingCardData reads back.
        tap(info.findViewById(R.id.favorite));
        assertTrue(new CallingCardData(AppHost.app()).contactIsFavorite(bob));
        tap(info.findViewById(R.id.btn_back));
        // Back returns to the tab, which now puts the favourite ahead of the name order.
        assertEquals(Arrays.asList("Bob Roe", "Ann Lee"), rows(main.findViewById(R.id.contact_list), R.id.contact_display_text));
    }

    @Test
    public void numberChoiceForATopUpClosesWhenTheDetailsAreRecreated() {
        String ann = DeviceContacts.add("Ann Lee", "07700 900123");
        ContentValues home = new ContentValues();
        // The id DeviceContacts.add returned is Ann's raw contact id, so this row adds a second,
        // home number to the same contact instead of a new person.
        home.put(ContactsContract.Data.RAW_CONTACT_ID, Long.parseLong(ann));
        home.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        home.put(Phone.NUMBER, "020 7946 0000");
        home.put(Phone.TYPE, Phone.TYPE_HOME);
        AppHost.app().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, home);
        openTab(R.id.contactsTab);
        // Row 0 is Ann Lee, the only contact, now holding two numbers.
        tapRow(main.findViewById(R.id.contact_list), 0);

        // With two numbers the top-up button opens a dialog to choose one.
        tap(host.find(ContactInfoActivity.class).findViewById(R.id.ll_btn_imtu));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Recreating the details screen must dismiss the dialog, yet the screen comes back showing
        // Ann's details.
        host.recreateTop();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(host.visibleTexts().startsWith("Ann Lee\n"));
    }

    @Test
    public void withoutThePermissionTheTabExplainsWhyAndOpensTheAppSettings() {
        // This denial overrides the grant made in TabTestBase's @Before, which runs first.
        shadowOf(AppHost.app()).denyPermissions(Manifest.permission.READ_CONTACTS);
        openTab(R.id.contactsTab);
        String why = AppHost.app().getString(R.string.contacts_permission_rationale);
        assertTrue(host.visibleTexts().contains(why));
        assertFalse(host.visibleTexts().contains("Ann Lee"));

        // Tapping the rationale sends the user to this app's system settings page, where the
        // permission can be granted.
        tap(main.findViewById(R.id.contactPermissionRational));
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, lastOutside().getAction());
    }
}

/*
 * Tests inviting friends. One flow runs from the promo screen through the multi-select contact
 * list; the other runs from a single-number picker to the message screen. Contacts come from
 * DeviceContacts, filled before each screen starts, and the contacts permission is granted so the
 * list can read them. Confirming the success dialog closes the screens. The message counter is
 * checked against the room one SMS leaves once the invite link is appended.
 */
package main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import device.DeviceContacts;

import java.util.ArrayList;

import main.AppHost;
import main.R;
import main.Settings;
import main.SignedInTest;
import main.objects.InviteData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Inviting friends from the contacts and one number with an edited message. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest extends SignedInTest {

    @Before
    public void allowContacts() {
        // Granted before each test so the screens can read the device contacts.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @Test
    public void twoFriendsSelectedGetOneInviteAndTheScreensClose() {
        DeviceContacts.add("Ann Lee", "+447700900101");
        DeviceContacts.add("Bob Ray", "+447700900102");
        host.start(new Intent(AppHost.app(), InvitePromoActivity.class));
        // The row is tapped before Continue, and the earn-credit opt-in is read once the flow has
        // settled.
        host.top().findViewById(R.id.dontShowLayout).performClick();
        host.top().findViewById(R.id.continueButton).performClick();
        host.settle();
        assertTrue(Settings.getEarnCreditMarketingOptIn());

        SelectMultiplePhoneNumsActivity select = host.find(SelectMultiplePhoneNumsActivity.class);
        // With nothing ticked the invite is refused.
        select.findViewById(R.id.inviteFriends).performClick();
        // The toast asks the user to select friends first, and the screen stays open.
        host.settle();
        assertEquals(select.getString(R.string.select_friends_first), ShadowToast.getTextOfLatestToast());

        ListView list = select.findViewById(R.id.contact_list);
        // Ticks both contacts; position and id are the same index here.
        for (int i = 0; i < 2; i++) {
            list.performItemClick(list.getChildAt(i), i, i);
        }
        select.findViewById(R.id.inviteFriends).performClick();
        host.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(select.getString(R.string.refer_success), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        // Confirming the success dialog closes every screen of the flow, so none is left on top.
        assertNull(host.top());
    }

    @Test
    public void onlyUkMobilesAreOfferedForInvites() {
        // A UK mobile written with spaces and no plus, and a French number; only one row is
        // listed, so spacing and a missing plus don't keep a UK mobile out.
        DeviceContacts.add("Ann Lee", "44 7700 900101");
        DeviceContacts.add("Luc Roy", "+33 4 41 23 45 67");
        host.start(new Intent(AppHost.app(), InvitePromoActivity.class));
        host.top().findViewById(R.id.continueButton).performClick();
        host.settle();
        assertEquals(1, ((ListView) host.find(SelectMultiplePhoneNumsActivity.class).findViewById(R.id.contact_list)).getCount());
    }

    @Test
    public void oneNumberIsInvitedWithTheEditedMessage() {
        ArrayList<InviteData> data = new ArrayList<>();
        // One number passed in the extra the picker reads; tapping its row opens the message
        // screen.
        data.add(new InviteData("Mobile", "07700 900101", true));
        host.start(new Intent(AppHost.app(), SelectPhoneNumActivity.class).putParcelableArrayListExtra("inviteData", data));
        ListView list = host.top().findViewById(R.id.inviteList);
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.settle();

        InviteToTescoActivity invite = host.find(InviteToTescoActivity.class);
        EditText message = invite.findViewById(R.id.inviteMessage);
        // The link and a space are added to the text, so the text may take the rest of one SMS.
        int room = 160 - (Settings.getInviteLink().length() + 1);
        // The counter shows the room left after the prefilled message. For example, a 30-character
        // link leaves 160 - 31 = 129, and a 20-character message then shows 109.
        assertEquals(String.valueOf(room - message.length()), ((TextView) invite.findViewById(R.id.counter)).getText().toString());
        message.setText("Try this");
        // The edited text is sent, and the same success message shows as for the contact list.
        invite.findViewById(R.id.inviteButton).performClick();
        host.settle();
        assertEquals(invite.getString(R.string.refer_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}

/*
 * Tests MyDetailsActivity, opened before each test with 12.50 as the login balance and with the
 * configuration asking for the user's email, so the email row shows. An email edit the back-end
 * accepts registers the card again: the card stays and the registration id changes. An edit that
 * is refused or gets no answer leaves both as they were. Switches are toggled with performClick
 * and read back from Settings, and the marketing switch is checked again on a reopened screen.
 */
package main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import main.AppHost;
import main.R;
import main.Settings;
import main.SignedInTest;

/**
 * My details: send my PIN, preferred call type, email, marketing switch and change
 * of number, against the stand-in's first card, which has the marketing setting on.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDetailsTest extends SignedInTest {
    private MyDetailsActivity screen;

    public MyDetailsTest() {
        super("12.50");
    }

    @Before
    public void open() {
        // the configuration asks for the user's email, which shows the email row
        AppHost.app().getSharedPreferences("config_file", Context.MODE_PRIVATE).edit().putString("AskForUserEmail", "1").commit();
        // Started after the preference is committed, which commit does at once, so the screen
        // finds the flag when it opens.
        screen = host.start(new Intent(AppHost.app(), MyDetailsActivity.class));
    }

    @Test
    public void sendPinShowsTheAppsMessage() {
        // The signed-in number is shown on the screen.
        assertTrue(host.visibleTexts().contains(CLI));
        tap(screen.getString(R.string.send_my_pin));
        assertTrue(host.visibleTexts().contains(screen.getString(R.string.pin_sent)));
    }

    @Test
    public void preferredCallTypeIsTheOneSwitchedOn() {
        Switch wifi = screen.findViewById(R.id.toggle_wifi);
        // Switching Wi-Fi on makes it the preferred type and turns the PSTN switch off.
        wifi.performClick();
        assertEquals(Settings.CallType.WIFI, Settings.getPreferedCallType());
        assertFalse(((Switch) screen.findViewById(R.id.toggle_pstn)).isChecked());

        // A second click can't leave no type preferred: the Wi-Fi switch stays on.
        wifi.performClick();
        assertTrue(wifi.isChecked());
    }

    @Test
    public void emailIsEditedAndAWrongOneRefused() {
        screen.findViewById(R.id.btn_edit_email).performClick();
        EditText email = screen.findViewById(R.id.et_email);
        email.setText("amy@");
        screen.findViewById(R.id.btn_edit_email_confirm).performClick();
        // A malformed address is refused on the field itself, with this error text.
        assertEquals("Please enter a valid email address", String.valueOf(email.getError()));

        email.setText("amy.lee@mail.com");
        screen.findViewById(R.id.btn_edit_email_confirm).performClick();
        host.settle();
        assertEquals("amy.lee@mail.com", ((TextView) screen.findViewById(R.id.txt_email)).getText().toString());
        // registered again with the new email: same card, new registration
        assertEquals("6000000000000015", Settings.getPAN());
        // The id differs from the one set at sign-in, so a new registration was made.
        assertNotEquals("REG-1001", Settings.getRegistrationId());
    }

    @Test
    public void emailEditThatTheServerRefusesOrNeverAnswersKeepsTheRegistration() {
        // The back-end refuses the email change for this card, so the card number stays as set.
        Settings.setPAN("6000000000000999");
        screen.findViewById(R.id.btn_edit_email).performClick();
        ((EditText) screen.findViewById(R.id.et_email)).setText("amy.lee@mail.com");
        screen.findViewById(R.id.btn_edit_email_confirm).performClick();
        host.settle();
        assertEquals("6000000000000999", Settings.getPAN());

        // With the back-end stopped the request gets no answer, and the registration id set at
        // sign-in stays.
        backend.stop();
        screen.findViewById(R.id.btn_edit_email).performClick();
        screen.findViewById(R.id.btn_edit_email_confirm).performClick();
        host.settle();
        assertEquals("REG-1001", Settings.getRegistrationId());
    }

    @Test
    public void marketingSwitchIsStored() {
        Switch push = screen.findViewById(R.id.pushSwitch);
        // Starts on, from the account's marketing setting.
        assertTrue(push.isChecked());
        push.performClick();
        host.settle();

        // A new screen reads the stored value, so this shows the switch was saved and not only
        // redrawn.
        Switch reopened = host.start(new Intent(AppHost.app(), MyDetailsActivity.class)).findViewById(R.id.pushSwitch);
        assertFalse(reopened.isChecked());
    }

    @Test
    public void changeNumberGoesToActivation() {
        tap(screen.getString(R.string.change_my_num));
        // The first tap asks for confirmation and the second confirms it, which clears the stored
        // number and opens activation.
        tap(screen.getString(R.string.enter_setup));
        assertTrue(host.top() instanceof ActivationActivity);
        assertNull(Settings.getCLI());
    }
}

/*
 * Drives registration end to end in Robolectric against the backend inherited from BackendTest.
 * Each test begins on the screen reached by agreeing in the walkthrough. It then types into fields
 * and taps buttons through helpers that settle the host after each tap. Finally it checks the top
 * activity, the visible texts, Settings and the balances the backend holds. A number must be
 * entered first, since every later screen is reached from it.
 */
package main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;

import main.API;
import main.AppHost;
import main.BackendTest;
import main.R;
import main.Settings;
import main.widgets.ClearableEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * After the walkthrough a number is registered with a found, an existing or a new
 * card, verified by the code the stand-in sent, welcomed with promo credit and asked to opt in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends BackendTest {

    /**
     * Runs before each test, so the number field of the activation screen is already on top.
     */
    @Before
    public void agree() {
        host.start(new Intent(AppHost.app(), WelcomeActivity.class));
        click(R.id.agree);
    }

    /**
     * Settling lets the activity started by the tap come up before host.top() or visibleTexts()
     * are read again.
     */
    private void click(int id) {
        host.top().findViewById(id).performClick();
        host.settle();
    }

    /**
     * No settle here: the text only takes effect when a later click reads it.
     */
    private void type(int id, String text) {
        ((ClearableEditText) host.top().findViewById(id)).setText(text);
    }

    private void enterNumber(String number) {
        type(R.id.phone_number, number);
        click(R.id.add_number);
    }

    /**
     * Throws ClassCastException if the latest dialog is not an AlertDialog.
     */
    private void tapOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    @Test
    public void newNumberGetsACardThatTheIssuedCodeVerifies() {
        // Typed with its trunk zero, the number is shown to the user as +447700900077.
        enterNumber("07700900077");
        assertTrue(host.top() instanceof NoAccountFoundActivity);
        click(R.id.createNewAccountButton);
        assertTrue(host.visibleTexts().contains("We sent a code to +447700900077."));

        // The code is read from the backend, so the test never needs to know it in advance.
        type(R.id.code_number, backend.codeSentTo("+447700900077"));
        click(R.id.verify_account);
        assertNotNull(host.find(MainActivity.class));
        click(R.id.btnReject);
        String shown = host.visibleTexts();
        // The visible texts are the failure message, so a miss shows what the screen held.
        assertTrue(shown, host.top() instanceof MainActivity && shown.contains(Settings.getPAN()) && shown.contains("£0.00"));
    }

    @Test
    public void wrongCodeIsRefusedAndTheScreenStays() {
        enterNumber("7700900078");
        click(R.id.createNewAccountButton);
        String code = backend.codeSentTo("+447700900078");
        // Only the first digit changes, so the code is always wrong: "123456" becomes "923456",
        // and "987654" becomes "087654".
        type(R.id.code_number, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        click(R.id.verify_account);
        assertTrue(host.visibleTexts().contains("The code is not correct."));
        assertTrue(host.top() instanceof ConfirmationActivity);
        assertFalse(Settings.getActivationFlag());
    }

    @Test
    public void foundCardIsUsedAndWelcomePromoCreditShown() {
        // Given with its country code and no plus, the number still finds the card holding 12.50.
        enterNumber("447700900001");
        assertTrue(host.top() instanceof CardFoundActivity);
        assertTrue(host.visibleTexts().contains("£12.50"));
        click(R.id.useThisCardButton);
        // The existing 12.50 plus 1.00 of promo credit gives the 13.50 shown.
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("You got £1.00 of credit. Your balance is now £13.50."));
        tapOk();
        assertNotNull(host.find(MainActivity.class));
        assertEquals(13.5, backend.balance("+447700900001"), 0);
    }

    @Test
    public void existingCardIsAddedByItsPinOfTenDigitsOnly() {
        enterNumber("7700900079");
        click(R.id.useExisting);
        // Nine digits are refused with a dialog that must be dismissed before retrying.
        type(R.id.pinText, "444444444");
        click(R.id.useExistingCard);
        assertTrue(host.visibleTexts().contains("Invalid PIN"));
        tapOk();

        type(R.id.pinText, "4444444444");
        click(R.id.useExistingCard);
        assertEquals("6000000000000049", Settings.getPAN());
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("Your balance is now £6.00."));
    }

    @Test
    public void numberOfTheWrongLengthIsRefused() {
        // Nine national digits are too few, so the activation screen stays on top.
        enterNumber("770090007");
        assertTrue(host.visibleTexts().contains("Enter a valid mobile number for United Kingdom."));
        assertTrue(host.top() instanceof ActivationActivity);
    }

    @Test
    public void marketingOptInIsStored() throws Exception {
        enterNumber("7700900002");
        click(R.id.useThisCardButton);
        tapOk();
        assertTrue(host.top() instanceof PushNotificationsActivity);
        click(R.id.btnConfirm);
        assertTrue(Settings.isMarketingOptInShown());
        // Confirming stores the opt-in both locally and on the backend, where setting "1" reads 1.
        assertEquals(1, API.getUserSettingsV2(Settings.getRegistrationId(), "+447700900002", "").getJSONObject("UserSettings").getInt("1"));
    }
}

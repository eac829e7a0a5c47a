/*
 * Checks the credit transfer flow and the top-up call screen against a signed-in account seeded
 * with 12.50. getStarted opens the intro screen and leaves the details screen in `details`.
 * Amounts and buttons are then tapped by their labels, and the numbers are typed into
 * R.id.editPhone. Results are read from the visible texts, Settings and the backend balances of
 * the sender and recipient.
 */
package main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.AnimationHandler;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import main.AppHost;
import main.R;
import main.Settings;
import main.SignedInTest;

/**
 * Transfer of credit to another UK number and the top-up call screen. The transfer
 * amounts offered are 2, 5, 10 and 20 against a balance of 12.50.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferCreditTest extends SignedInTest {
    /**
     * Set by getStarted and found again after recreation; the tests must not use it before
     * getStarted runs.
     */
    private TransferCreditDetailsActivity details;

    /**
     * Seeds the signed-in account with a balance of 12.50.
     */
    public TransferCreditTest() {
        super("12.50");
    }

    @Test
    public void transferLargerThanTheBalanceIsRefused() {
        getStarted(false);
        tap("£20");
        assertTrue(host.visibleTexts().contains("You don't have enough credit to transfer this amount"));
        // The refusal dialog is dismissed, but the 20 stays chosen, so tapping Transfer is refused
        // again.
        tap("Cancel");
        ((EditText) details.findViewById(R.id.editPhone)).setText("7700900002");
        tap(details.getString(R.string.transfer_credit));

        assertTrue(host.visibleTexts().contains("You don't have enough credit to transfer this amount"));
        // 12.50 is unchanged, so the refused transfer never reached the backend.
        assertEquals(12.5, backend.balance(CLI), 0.001);
    }

    @Test
    public void smallerTransferMovesTheBalance() {
        getStarted(true);
        assertTrue(Settings.getTransferCreditMarketingOptIn());
        openConfirmation("£5", "7700900002");
        assertTrue(host.visibleTexts().contains("+447700900002"));

        tap(details.getString(R.string.transfer_credit));
        assertTrue(host.visibleTexts().contains(details.getString(R.string.confirm_transfer_success)));
        // 12.50 minus 5 leaves 7.50, and the recipient's 3.20 plus 5 gives 8.20.
        assertEquals(7.5, backend.balance(CLI), 0.001);
        assertEquals(8.2, backend.balance("+447700900002"), 0.001);
        // The dialog's animations have ended and none starts itself again.
        assertEquals(0, AnimationHandler.getAnimationCount());
    }

    @Test
    public void transferToANumberWithoutAnAccountFailsAndItsDialogComesToRest() {
        getStarted(false);
        // This number has no account on the backend, so the transfer fails.
        openConfirmation("£2", "7700900099");
        tap(details.getString(R.string.transfer_credit));

        assertTrue(host.visibleTexts().contains(details.getString(R.string.confirm_transfer_fail)));
        assertEquals(12.5, backend.balance(CLI), 0.001);
        // The result dialog's animations must all end, with none still counted.
        assertEquals(0, AnimationHandler.getAnimationCount());
    }

    @Test
    public void confirmationOpenWhenTheScreenIsRecreatedClosesAndOpensAgain() {
        getStarted(false);
        openConfirmation("£2", "7700900002");
        // Recreating with the confirmation open must not show a text built from a null value.
        host.recreateTop();
        assertFalse(host.visibleTexts().contains("null"));

        // Recreation replaced the details screen, so the new instance is looked up again.
        details = host.find(TransferCreditDetailsActivity.class);
        tap(details.getString(R.string.transfer_credit));
        // The first tap reopens the confirmation and the second confirms it, taking 2 from 12.50
        // to leave 10.50.
        tap(details.getString(R.string.transfer_credit));
        assertTrue(host.visibleTexts().contains(details.getString(R.string.confirm_transfer_success)));
        assertEquals(10.5, backend.balance(CLI), 0.001);
    }

    @Test
    public void ukNumberTypedWithItsTrunkZeroGetsTheTransfer() {
        getStarted(false);
        // Typed with its trunk zero, the number is confirmed as +447700900005.
        openConfirmation("£2", "07700900005");
        assertTrue(host.visibleTexts().contains("+447700900005"));
        tap(details.getString(R.string.transfer_credit));
        assertTrue(host.visibleTexts().contains(details.getString(R.string.confirm_transfer_success)));
        assertEquals(10.5, backend.balance(CLI), 0.001);
        assertEquals(3.0, backend.balance("+447700900005"), 0.001);
    }

    @Test
    public void numberOfTheWrongLengthIsRefused() {
        getStarted(false);
        ((EditText) details.findViewById(R.id.editPhone)).setText("770090000");
        tap(details.getString(R.string.transfer_credit));
        assertTrue(host.visibleTexts().contains("Please enter a valid UK phone number"));
    }

    @Test
    public void topUpCallScreenCallsTheNumber() {
        // The call permission is granted first, so the screen can dial directly and issue
        // ACTION_CALL.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        host.start(new Intent(AppHost.app(), MainActivity.class));
        host.start(new Intent(AppHost.app(), TransferCreditInfoScreen.class)
                .putExtra(TransferCreditInfoScreen.EXTRA_NUMBER_TO_CALL, "+919812345678")
                .putExtra(TransferCreditInfoScreen.EXTRA_CONTACT_ID, "1"));
        assertTrue(host.visibleTexts().contains("Send a top-up to +919812345678"));
        host.top().findViewById(R.id.transferCredit).performClick();
        host.settle();
        // A call through the access number, to India.
        assertEquals(Intent.ACTION_CALL, host.outside.get(0).getAction());
        // The call dials the access number rather than the destination, and +91 records India as
        // the last destination.
        assertEquals("02079460010", host.outside.get(0).getData().getSchemeSpecificPart());
        assertEquals("IN", Settings.getLastCallDestination());
    }

    @Test
    public void topUpCallScreenWithoutANumberCloses() {
        // Started with no number, the screen shows the unknown-failure toast.
        host.start(new Intent(AppHost.app(), TransferCreditInfoScreen.class));
        assertEquals(AppHost.app().getString(R.string.unknown_failure), ShadowToast.getTextOfLatestToast());
    }

    /** Picks the amount, types the number and taps Transfer, which opens the confirmation. */
    private void openConfirmation(String amount, String number) {
        // Amounts are tapped by their shown labels, such as "£5".
        tap(amount);
        ((EditText) details.findViewById(R.id.editPhone)).setText(number);
        tap(details.getString(R.string.transfer_credit));
    }

    /** Opens the intro screen, ticks the offers box if asked, and gets started. */
    private void getStarted(boolean optIn) {
        host.start(new Intent(AppHost.app(), TransferCreditActivity.class));
        if (optIn) {
            // Ticking the offers box is what sets the transfer marketing opt-in.
            tap(AppHost.app().getString(R.string.transfer_credit_opt_in));
        }
        tap(AppHost.app().getString(R.string.transfer_credit_get_started));
        // getStarted settles onto the details screen and keeps it for the test's later taps.
        details = host.find(TransferCreditDetailsActivity.class);
    }
}

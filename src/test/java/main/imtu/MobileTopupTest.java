/*
 * Starts IMTUActivity for a French mobile number and checks the top-up flow. The one operator is
 * chosen without asking, a product is sent and paid from the account, a product dearer than the
 * stored balance is blocked, and back leaves the screen. Each test opens the screen through
 * open(), which passes the number as a SuggestionNumber string.
 */
package main.imtu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import main.AppHost;
import main.R;
import main.Settings;
import main.SignedInTest;
import main.objects.SuggestionNumber;

/**
 * Mobile top-up abroad from the number chosen to the receipt: a French number has one
 * operator, which is taken at once, and its products are paid from the balance.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileTopupTest extends SignedInTest {
    public MobileTopupTest() {
        // 12.50 is the account balance the assertions count down from.
        super("12.50");
    }

    @Test
    public void topUpOfAFrenchNumberShowsItsReceipt() {
        IMTUActivity screen = open();
        // With one operator for the number the screen selects it itself, and the other operator
        // never appears.
        assertEquals("Bleu Mobile", screen.selectedProvider.getName());
        assertFalse(host.visibleTexts().contains("Skyline Mobile"));

        tap("10 EUR");
        tap(screen.getString(R.string.imtu_send_topup));

        assertTrue(host.visibleTexts().contains("Transaction successful\nDial #123# to use it"));
        // The server balance falls from 12.50 to 3.50, so the 10 EUR product costs 9.00 from the
        // balance.
        assertEquals(3.5, backend.balance(CLI), 0.001);
        // Sending also sets the flag that a login for a balance update is due.
        assertTrue(Settings.getLoginForBalanceUpdate());
        tap(screen.getString(R.string.imtu_done));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void productDearerThanTheBalanceIsNotSent() {
        // Only the stored balance drops to 5.00, below the 9.00 the product costs; the server
        // still holds 12.50, so the screen checks the stored value.
        Settings.setBalance("5.00");
        IMTUActivity screen = open();
        tap("10 EUR");

        assertTrue(screen.showNoCredit);
        // Sending is disabled and the no-credit message shows instead.
        assertFalse(screen.transferEnabled());
        assertTrue(host.visibleTexts().contains(screen.getString(R.string.imtu_no_credit)));
    }

    @Test
    public void backLeavesTheScreenOfANumberWithOneOperator() {
        IMTUActivity screen = open();
        // Back is pressed twice before the screen is expected to finish.
        screen.onBackPressed();
        screen.onBackPressed();
        host.settle();
        assertTrue(screen.isFinishing());
    }

    private IMTUActivity open() {
        SuggestionNumber number = new SuggestionNumber(null, "Luc", "+33612345678", "mobile");
        // The screen receives the number as SuggestionNumber's string form under PHONE_EXTRA_KEY.
        return host.start(new Intent(AppHost.app(), IMTUActivity.class).putExtra(IMTUUtils.PHONE_EXTRA_KEY, number.toString()));
    }
}

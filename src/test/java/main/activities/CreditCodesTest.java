/*
 * Tops up the account with a voucher, a promo code and an in-app purchase, checking the message
 * shown and the back-end's balance after each step. Every test signs in with 12.50 stored, equal
 * to the back-end's starting balance, so each credit shows as a difference: a voucher adds 10.00,
 * the promo code 1.00 and the purchase 5.00. A second use of the same code must change nothing.
 */
package main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import main.AppHost;
import main.R;
import main.SignedInTest;
import main.tasks.ValidateIAPTask;

/**
 * Credit from codes: a voucher, a promo code and an in-app purchase, each
 * against the stand-in, which credits a code once.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditCodesTest extends SignedInTest {
    public CreditCodesTest() {
        // 12.50 equals the back-end's starting balance, so the screens and the back-end agree
        // before any credit.
        super("12.50");
    }

    @Test
    public void voucherCreditsOnceThenIsRefused() {
        claimVoucher("1234567890");
        assertTrue(host.visibleTexts().contains("Your balance is now £22.50."));
        assertEquals(22.5, backend.balance(CLI), 0.001);
        // Dismissing the success dialog closes the voucher screen, so no screen is left on top.
        tap("OK");
        assertNull(host.top());

        // A new screen is started for the second claim; the same code is refused and the balance
        // stays 22.50.
        claimVoucher("1234567890");
        assertTrue(host.visibleTexts().contains("This voucher was already used."));
        assertEquals(22.5, backend.balance(CLI), 0.001);
    }

    @Test
    public void voucherOfNineCharactersIsRefusedByTheScreen() {
        // Nine digits fail the screen's own check, so the default invalid-code message shows and
        // the back-end balance stays 12.50.
        claimVoucher("123456789");
        assertTrue(host.visibleTexts().contains(AppHost.app().getString(R.string.invalid_code_default_error_message)));
        assertEquals(12.5, backend.balance(CLI), 0.001);
    }

    @Test
    public void promoCodeRedeemsOnce() {
        redeem("welcome");
        assertTrue(host.visibleTexts().contains("Your balance is now £13.50."));
        tap("OK");

        redeem("welcome");
        assertTrue(host.visibleTexts().contains("This promo code was already used."));
        assertEquals(13.5, backend.balance(CLI), 0.001);
    }

    @Test
    public void inAppPurchaseCreditsOnlyOnceTheStoreConfirmsIt() {
        VoucherTopupActivity screen = host.start(new Intent(AppHost.app(), VoucherTopupActivity.class));
        List<Boolean> results = new ArrayList<>();
        // The task reports through the callback; this first run comes before the back-end marks
        // the purchase paid, so it yields false and credits nothing.
        new ValidateIAPTask(screen, "{\"productId\":\"2\"}", results::add).execute();
        host.settle();
        assertEquals(12.5, backend.balance(CLI), 0.001);

        // Once paid, the same product is validated again and credited: 12.50 + 5.00 = 17.50, and
        // results then holds false and then true.
        backend.setPaid(true);
        new ValidateIAPTask(screen, "{\"productId\":\"2\"}", results::add).execute();
        host.settle();
        assertEquals(Arrays.asList(false, true), results);
        assertTrue(host.visibleTexts().contains("Your balance is now £17.50."));
    }

    private void claimVoucher(String code) {
        VoucherTopupActivity screen = host.start(new Intent(AppHost.app(), VoucherTopupActivity.class));
        ((EditText) screen.findViewById(R.id.voucherCode)).setText(code);
        screen.findViewById(R.id.addPromoCode).performClick();
        host.settle();
    }

    private void redeem(String code) {
        RedeemPromoCodeActivity screen = host.start(new Intent(AppHost.app(), RedeemPromoCodeActivity.class));
        ((EditText) screen.findViewById(R.id.clearable_edit)).setText(code);
        tap(screen.getString(R.string.redeem));
    }
}

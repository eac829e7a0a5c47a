/*
 * Exercises PaymentActivity against the test back end, which declines payments until
 * setPaid(true): saving a card, a declined then accepted top-up, deleting a card, validating a
 * promo code and switching on auto top-up. Each card step loads the payer page in the screen's
 * WebView, and returnFromPayerPage hands the WebView client the redirect back to the app. A fresh
 * screen is started before each test.
 */
package main.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;

import main.AppHost;
import main.R;
import main.SignedInTest;

/**
 * Card top-up, saving and deleting a card, a promo code on a card top-up and
 * auto top-up, against the billing stand-in, which answers unpaid unless a test says paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends SignedInTest {
    /**
     * Started afresh before each test; the assertions read its fields and view binding directly.
     */
    private PaymentActivity screen;

    public PaymentTest() {
        super("12.50");
    }

    @Before
    public void open() {
        screen = host.start(new Intent(AppHost.app(), PaymentActivity.class));
    }

    @Test
    public void cardPaymentIsDeclinedAndTheScreenSaysSo() {
        // The card is confirmed while payments succeed, then the back end goes back to declining,
        // so the top-up below fails.
        saveConfirmedCard();

        tap(screen.getString(R.string.payment_confirm_topup));
        assertTrue(host.visibleTexts().contains(screen.getString(R.string.topup_failed_title) + "\nThe payment was declined."));
        // A declined payment leaves the balance at 12.50.
        assertEquals(12.5, backend.balance(CLI), 0.001);

        tap(screen.getString(R.string.btn_try_again));
        backend.setPaid(true);
        tap(screen.getString(R.string.payment_confirm_topup));
        // With payments now accepted the payer page returns to the payment endpoint and the top-up
        // completes.
        returnFromPayerPage("ret_from_makePayment");
        assertTrue(host.visibleTexts().contains("£5 " + screen.getString(R.string.topup_success_msg)));
        // 12.50 plus the default £5 top-up gives 17.50.
        assertEquals(17.5, backend.balance(CLI), 0.001);
    }

    @Test
    public void savingACardReachesThePayerPageAndIsNotConfirmed() {
        saveCard();
        // Unpaid is the default, so saving the card comes back unconfirmed and no payment token is
        // kept.
        assertTrue(host.visibleTexts().contains("The card could not be confirmed."));
        assertNull(screen.currentPaymentToken);
    }

    @Test
    public void savedCardIsDeleted() {
        saveConfirmedCard();
        assertNotNull(screen.currentPaymentToken);

        // The saved card is listed by its last four digits; tapping it brings up the delete
        // action.
        tap("Card ending 0002");
        tap(screen.getString(R.string.delete));
        assertNull(screen.currentPaymentToken);
        // With no card left the billing form shows again.
        assertTrue(screen.binding.etFname.isShown());
        // A newly started screen has no token either, so the delete outlasts this screen's own
        // state.
        assertNull(((PaymentActivity) host.start(new Intent(AppHost.app(), PaymentActivity.class))).currentPaymentToken);
    }

    @Test
    public void promoCodeIsValidatedForTheChosenAmount() {
        saveConfirmedCard();
        enterPromoCode("nope");
        // An unknown code gets an error that must be dismissed before the next code is entered.
        assertTrue(host.visibleTexts().contains("This promo code is not valid."));
        tap("OK");

        enterPromoCode("spring");
        assertTrue(host.visibleTexts().contains("Spring offer"));
        // A valid code shows its offer title and is kept on the screen as validatedPromoCode.
        assertEquals("spring", screen.validatedPromoCode.code);
    }

    @Test
    public void autoTopUpIsSwitchedOnWithTheAmountChosen() {
        saveConfirmedCard();
        assertFalse(screen.binding.autoTopupCheck.isChecked());
        // Unticked by default, with £5 added whenever credit drops below £2.
        assertEquals("Automatically top me up by £5 when my credit drops below £2", screen.binding.autoTopupTxt.getText().toString());

        screen.binding.autoTopupCheck.performClick();
        host.settle();
        // Tapping the sentence opens the amount choice, where £10 is picked.
        tap(screen.binding.autoTopupTxt.getText().toString());
        tap("£10");

        PaymentActivity reopened = host.start(new Intent(AppHost.app(), PaymentActivity.class));
        // A new screen shows it ticked with £10, so both the switch and the amount were stored.
        assertTrue(reopened.binding.autoTopupCheck.isChecked());
        assertEquals("Automatically top me up by £10 when my credit drops below £2", reopened.binding.autoTopupTxt.getText().toString());
    }

    /** Saves a card while the billing stand-in answers paid, the only way it confirms one. */
    private void saveConfirmedCard() {
        // Paid is the only state in which the back end confirms a card; turning it off again
        // restores the declining default for the rest of the test.
        backend.setPaid(true);
        saveCard();
        backend.setPaid(false);
    }

    /** Fills the billing form and adds the card; the stand-in's payer page then returns at once. */
    private void saveCard() {
        // The names and postcode fill the billing form before the card is added.
        screen.binding.etFname.setText("Amy");
        screen.binding.etLname.setText("Lee");
        screen.binding.etZip.setText("AB1 2CD");
        tap(screen.getString(R.string.add_a_card));
        // Adding the card loads the payer page; its return targets the token-creation endpoint.
        returnFromPayerPage("ret_from_createPaymentToken");
    }

    private void enterPromoCode(String code) {
        tap(screen.getString(R.string.enter_promo_code));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_any)).setText(code);
        // The dialog's text field takes the code, then validation runs for the amount chosen on
        // the screen.
        tap("Validate");
    }

    /** The payer page the WebView shows sends the user to the app's return URL. */
    private void returnFromPayerPage(String endpoint) {
        WebView web = screen.binding.wvFull;
        // Checks that the card step really loaded the back end's payer page before the return is
        // simulated.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(backend.url() + "payer/"));
        Uri url = Uri.parse("payments.example://" + endpoint);
        // The client sees a main-frame GET redirect to the return URL, as a finishing payer page
        // would send, with no headers and no user gesture.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() { return url; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
        // The screen's follow-up work after the return runs before the test reads the result.
        host.settle();
    }
}

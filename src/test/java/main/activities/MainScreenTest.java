/*
 * Tests MainActivity's pages. Each test opens it through host and takes the fragment in
 * contentHolder as the current page, while click presses a view by id and settles, so a page
 * change or a back-end reply is done before the asserts. The login balance here is 12.50, shown in
 * the GB currency, and a stored balance that differs is replaced once the account page logs in
 * again. The keypad test checks the flag, the rate and the call intent that host records in
 * outside.
 */
package main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import main.AppHost;
import main.R;
import main.Settings;
import main.SignedInTest;
import main.enums.NavigationPage;
import main.fragments.AccountsFragment;
import main.fragments.ContactsFragment;
import main.fragments.DialerFragment;
import main.fragments.RatesFragment;
import main.fragments.RecentsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen, its tab bar, keypad, account tab and top-up selector. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends SignedInTest {
    private MainActivity main;

    @Before
    public void allowCalls() {
        // Granted so the call button can dial directly, as the ACTION_CALL check below expects.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    private void open() {
        main = host.start(new Intent(AppHost.app(), MainActivity.class));
    }

    private Fragment page() {
        // The fragment now in contentHolder; findFragmentById gives null if none is there.
        return main.getSupportFragmentManager().findFragmentById(R.id.contentHolder);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        host.settle();
    }

    @Test
    public void afterActivationTheMainScreenOpensOnTheAccountWithTheBalanceFromLogin() {
        // The startup page is used once: opening on the account resets it to the keypad, as the
        // last assert shows.
        Settings.setScreenToShowOnStartup(NavigationPage.ACCOUNT);
        open();
        assertTrue(page() instanceof AccountsFragment);
        assertTrue(main.findViewById(R.id.accountTab).isSelected());
        // No balance was stored at sign-in, so this 12.50 comes from the login made on opening.
        assertEquals("\u00a312.50", ((TextView) page().getView().findViewById(R.id.balance)).getText().toString());
        assertEquals(NavigationPage.KEYPAD, Settings.getScreenToShowOnStartup());
    }

    @Test
    public void eachTabShowsItsPage() {
        open();
        assertTrue(page() instanceof DialerFragment);
        click(R.id.contactsTab);
        assertTrue(page() instanceof ContactsFragment);
        click(R.id.recentsTab);
        assertTrue(page() instanceof RecentsFragment);
        click(R.id.ratesTab);
        assertTrue(page() instanceof RatesFragment);
        assertTrue(main.findViewById(R.id.ratesTab).isSelected());
        assertFalse(main.findViewById(R.id.recentsTab).isSelected());
        click(R.id.accountTab);
        // The account page is recognised here by the number it shows.
        assertTrue(host.visibleTexts().contains("+447700900001"));
        click(R.id.keypadTab);
        assertTrue(page() instanceof DialerFragment);
        assertTrue(main.findViewById(R.id.dialpad).isShown());
    }

    @Test
    public void aTypedNumberShowsItsCountryAndRateAndTheCallButtonDialsIt() {
        open();
        ((EditText) main.findViewById(R.id.dial_text)).setText("0033612345678");
        // Typing a number with the 00 prefix is enough: the country's flag and the per-minute rate
        // show without pressing anything.
        ImageView flag = main.findViewById(R.id.img_dialer_co);
        assertEquals(View.VISIBLE, flag.getVisibility());
        assertEquals(R.drawable.flag_fr, shadowOf(flag.getDrawable()).getCreatedFromResId());
        assertEquals("Call rate/min 4p", ((TextView) main.findViewById(R.id.txt_rate)).getText().toString());
        assertTrue(main.findViewById(R.id.txt_rate).isShown());

        click(R.id.makeCall);
        // host.outside records intents sent out of the app, and the last one is the dial.
        Intent dial = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The destination is stored as a country code, FR for the 0033 prefix.
        assertEquals("FR", Settings.getLastCallDestination());
    }

    @Test
    public void theAccountTabShowsNumberAndBalanceAndPullToRefreshLogsInAgain() {
        open();
        click(R.id.accountTab);
        String texts = host.visibleTexts();
        assertTrue(texts.contains("+447700900001"));
        assertTrue(texts.contains("6000000000000015"));

        // A lower balance is stored first, so the refresh can be seen bringing back the back-end's
        // 12.50.
        Settings.setBalance("1.00");
        host.settle();
        TextView balance = page().getView().findViewById(R.id.balance);
        assertEquals("\u00a31.00", balance.getText().toString());
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_account);
        // Refreshing is turned on by hand, as a swipe would, so the test can check that the page
        // turns it off when the login returns.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) page()).onRefresh();
        host.settle();
        assertEquals("\u00a312.50", balance.getText().toString());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void addCreditOffersTheTopUpMethodsOfTheVariantAndTheVoucherOpens() {
        open();
        click(R.id.accountTab);
        click(R.id.addCreditButton);
        String texts = host.visibleTexts();
        assertTrue(texts.contains("Pay by card"));
        assertTrue(texts.contains("Use a voucher"));
        // This button opens the voucher top-up screen.
        click(R.id.btn_pin);
        assertTrue(host.top() instanceof VoucherTopupActivity);
    }

    @Test
    public void aVariantWithoutCardTopUpHidesTheCardButton() {
        open();
        click(R.id.accountTab);
        // Set after the account tab opens but before the selector, so the selector reads the new
        // value; 2 leaves only the voucher.
        Settings.setToppupTypes(2);
        click(R.id.addCreditButton);
        assertFalse(host.visibleTexts().contains("Pay by card"));
        assertTrue(host.visibleTexts().contains("Use a voucher"));
    }
}

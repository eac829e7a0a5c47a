/*
 * Checks the help and support screens with a fresh AppHost per test and no backend. Taps that send
 * mail are read back from host.outside, where intents leaving the app are collected. The addresses
 * loaded into the in-app web view are read from its Robolectric shadow. The expected addresses and
 * hours come from the configuration in the assets.
 */
package main.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import main.AppHost;
import main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The help and support screens and the in-app web page they open. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    /** The support address of the configuration in the assets. */
    private static final String[] SUPPORT = {"support@example.com"};

    /**
     * A new host for each test, so host.outside holds only the intents of the current test.
     */
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    /** The mail that the last chooser offered. */
    private Intent lastMail() {
        // The last intent that left the app must be a chooser; the mail itself is the intent
        // wrapped inside it.
        Intent chooser = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private String loadedUrl() {
        // This reads the page last loaded by the web view of the top screen, so that screen must
        // contain R.id.webView.
        return shadowOf((WebView) host.top().findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void helpPageMailsSupportAndOpensTheTerms() {
        host.start(new Intent(AppHost.app(), HelpAndSupportActivity.class));
        host.top().findViewById(R.id.txt_email).performClick();
        host.settle();
        assertArrayEquals(SUPPORT, lastMail().getStringArrayExtra(Intent.EXTRA_EMAIL));

        host.top().findViewById(R.id.txt_terms_link).performClick();
        host.settle();
        // The terms link opens inside the app, and its label stays visible.
        assertEquals("https://example.com/terms", loadedUrl());
        assertTrue(host.visibleTexts().contains(AppHost.app().getString(R.string.help_terms_link)));
    }

    @Test
    public void supportScreenMailsSupportAndOpensTheFaq() {
        host.start(new Intent(AppHost.app(), CustomerSupportActivity.class));
        host.top().findViewById(R.id.emailSupport).performClick();
        host.settle();
        Intent mail = lastMail();
        assertArrayEquals(SUPPORT, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject line is taken from the app's string resource, not the configuration.
        assertEquals(AppHost.app().getString(R.string.customer_support_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        host.top().findViewById(R.id.faq).performClick();
        host.settle();
        assertEquals("https://example.com/faq", loadedUrl());
    }

    @Test
    public void moreInfoOpensTheSupportScreen() {
        host.start(new Intent(AppHost.app(), AddCardActivity.class));
        // Taps the menu item with id 9999 on the add-card screen, which must lead to the support
        // screen.
        shadowOf(host.top()).clickMenuItem(9999);
        host.settle();
        assertTrue(host.top() instanceof CustomerSupportActivity);
        assertTrue(host.visibleTexts().contains(AppHost.app().getString(R.string.email_support)));
    }

    @Test
    public void contactSupportShowsTheHoursAndMailsSupport() {
        host.start(new Intent(AppHost.app(), ContactCustomerSupportActivity.class));
        // The configuration gives the hours as a JSON array of day and time pairs.
        assertEquals("Mon-Fri 09:00-18:00\nSat-Sun 10:00-16:00",
                ((TextView) host.top().findViewById(R.id.support_hours_table)).getText().toString());

        // The contact screen mails the same support address as the other screens.
        host.top().findViewById(R.id.emailUs).performClick();
        host.settle();
        assertArrayEquals(SUPPORT, lastMail().getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}

/*
 * Tests prompts the app raises: the tweet share page, the message the server gives with a login,
 * the rate dialog and the call type chooser. Each test sets Settings so that the prompt is due,
 * answers it with its buttons, and checks what Settings stored or which intent host recorded in
 * outside as sent out of the app. The rate dialog comes after a delay, so rateDialog polls for it
 * before the tests can press its options.
 */
package main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import main.AppHost;
import main.R;
import main.Settings;
import main.SignedInTest;
import main.utils.TwitterConnect;
import main.widgets.RateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing, the server's login messages, the rate dialog and the call type. */
@RunWith(RobolectricTestRunner.class)
public class PromptsTest extends SignedInTest {

    @Test
    public void tweetPageClosesWithAToastOncePosted() {
        // Opens a WebView page that loads the tweet intent with the given text.
        TwitterConnect.shareOnTwitter(AppHost.app(), "Hello");
        host.settle();
        WebView page = host.top().findViewById(R.id.webView);
        assertEquals("https://twitter.com/intent/tweet?text=Hello", shadowOf(page).getLastLoadedUrl());

        // A completion address handed to the page's client counts as a posted tweet: a success
        // toast shows and the page closes.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://twitter.com/intent/tweet/complete?id=1");
        host.settle();
        assertEquals(AppHost.app().getString(R.string.social_share_success), ShadowToast.getTextOfLatestToast());
        assertNull(host.top());
    }

    @Test
    public void inviteMessageOfTheLoginOffersToInviteFriends() {
        // This seeded account carries an invite message, which the server gives at login.
        Settings.setCLI("+447700900005");
        Settings.setPAN("6000000000000056");
        Settings.setRegistrationId("REG-1005");
        // The flag makes opening the main screen log in, and this account's login returns the
        // invite message.
        Settings.setLoginForBalanceUpdate(true);
        host.start(new Intent(AppHost.app(), MainActivity.class));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invite a friend and you both get free credit.", shadowOf(dialog).getMessage().toString());

        // Accepting the invite message goes to contact selection.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        assertTrue(host.top() instanceof SelectMultiplePhoneNumsActivity);
    }

    /** Opens the main screen with the rate dialog due, and waits for the dialog's view. */
    private View rateDialog() throws Exception {
        // A last-rate date long past makes the rate dialog due.
        Settings.setLastAppRateDate("01/01/2020");
        MainActivity main = host.start(new Intent(AppHost.app(), MainActivity.class));
        // The dialog comes on a timer 1.5 s after the screen resumes.
        RateDialog dialog = null;
        // Polls up to 50 times at 100 ms, 5 s in all, well past the 1.5 s delay; a dialog that
        // never comes leaves dialog null and the test fails at getView.
        for (int i = 0; i < 50 && dialog == null; i++) {
            Thread.sleep(100);
            host.settle();
            dialog = (RateDialog) main.getSupportFragmentManager().findFragmentByTag("rate dialog");
        }
        return dialog.getView();
    }

    @Test
    public void unhappyUserIsAskedForFeedbackByMail() throws Exception {
        View view = rateDialog();
        MainActivity main = host.find(MainActivity.class);
        // Option A answers unhappy: the dialog stays open and its title turns to the feedback
        // request.
        view.findViewById(R.id.optionA).performClick();
        assertEquals(main.getString(R.string.give_review_feedback), ((TextView) view.findViewById(R.id.title)).getText().toString());

        view.findViewById(R.id.optionB).performClick();
        host.settle();
        // The last outside intent carries the mail intent in EXTRA_INTENT, and the subject is read
        // from that.
        Intent mail = host.outside.get(host.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.feedback_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(Settings.isAppRated());
    }

    @Test
    public void happyUserWhoAgreesToRateIsMarkedRatedAndSentToTheStorePage() throws Exception {
        View view = rateDialog();
        // Option B twice: the first answers happy and the second agrees to rate.
        view.findViewById(R.id.optionB).performClick();
        view.findViewById(R.id.optionB).performClick();
        host.settle();
        assertTrue(Settings.isAppRated());
        // The host reports Play services as invalid, not missing, so the store page opens.
        assertEquals("market://details?id=" + AppHost.app().getPackageName(), host.outside.get(host.outside.size() - 1).getDataString());
    }

    @Test
    public void callTypeWithoutAnAccessNumberIsWifiAlone() {
        // With no access number and no Wi-Fi preference, Wi-Fi is still the only choice checked.
        Settings.setLoginDDIAccessNumber(null);
        Settings.setPreferWifi(false);
        host.start(new Intent(AppHost.app(), SelectCallTypeActivity.class));
        assertTrue(((RadioButton) host.top().findViewById(R.id.radioButtonWifi)).isChecked());
        assertFalse(((RadioButton) host.top().findViewById(R.id.radioButtonLocalCalls)).isChecked());
    }

    @Test
    public void callTypeSwitchIsStoredOnlyOnConfirm() {
        Settings.setLoginDDIAccessNumber("+442079460010");
        Settings.setPreferWifi(false);
        host.start(new Intent(AppHost.app(), SelectCallTypeActivity.class));
        RadioButton local = host.top().findViewById(R.id.radioButtonLocalCalls);

        // Tapping the Wi-Fi row asks for confirmation; the negative button leaves both the
        // preference and the local-calls radio as they were.
        host.top().findViewById(R.id.wifiHolder).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.settle();
        assertFalse(Settings.getPreferWifi());
        assertTrue(local.isChecked());

        host.top().findViewById(R.id.wifiHolder).performClick();
        // The positive button stores the Wi-Fi preference and unchecks local calls.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        assertTrue(Settings.getPreferWifi());
        assertFalse(local.isChecked());
    }
}

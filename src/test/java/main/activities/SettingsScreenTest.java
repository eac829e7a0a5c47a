/*
 * Checks the signed-in settings screens in Robolectric by starting MainActivity before each test
 * and tapping views on whichever activity is on top. The status bar and the balance navigate
 * between SettingsActivity and the account page of MainActivity. The notification and travel-mode
 * switches write to Settings at once and change the other switches. The drawer and the about
 * screen lead on to AboutActivity and BrowserActivity.
 */
package main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import main.AppHost;
import main.R;
import main.Settings;
import main.SignedInTest;
import main.fragments.AccountsFragment;
import main.fragments.NavigationFragment;
import main.widgets.SettingsWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The status bar, settings, the navigation drawer and about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest extends SignedInTest {
    /**
     * The main screen started before each test; the tests check that navigation returns to this
     * same instance.
     */
    private MainActivity main;

    @Before
    public void open() {
        main = host.start(new Intent(AppHost.app(), MainActivity.class));
    }

    /**
     * Taps a view on the current top activity and settles, so the next assertion sees the
     * resulting screen.
     */
    private void click(int id) {
        host.top().findViewById(id).performClick();
        host.settle();
    }

    @Test
    public void theStatusBarShowsTheCallingMethodAndBalanceAndOpensSettings() {
        String texts = host.visibleTexts();
        assertTrue(texts.contains("Calling via access number"));
        assertTrue(texts.contains("\u00a312.50"));

        host.top().findViewById(R.id.statusBar).performClick();
        host.settle();
        assertTrue(host.top() instanceof SettingsActivity);

        // The balance on the settings screen's bar closes it and the main screen shows the account.
        click(R.id.balance);
        // The settings screen closes rather than starting a second main screen, so the original
        // instance is on top again.
        assertEquals(main, host.top());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contentHolder) instanceof AccountsFragment);
    }

    @Test
    public void aScreenAskedForWhileSettingsIsAwayOpensWhenItReturns() {
        click(R.id.statusBar);
        // The last controller in the stack is the settings activity just opened.
        ActivityController<?> settings = host.stack.get(host.stack.size() - 1);
        // Stopping it first means the About request arrives while settings is in the background.
        settings.pause().stop();
        settings.get().startActivity(new Intent(AppHost.app(), AboutActivity.class));
        // The screen requested while stopped must appear once settings is restarted, resumed and
        // settled.
        settings.restart().resume();
        host.settle();
        assertTrue(host.top() instanceof AboutActivity);
    }

    @Test
    public void theBalanceTappedOnTheMainScreenShowsTheAccountAndTappedAgainKeepsIt() {
        click(R.id.balance);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contentHolder) instanceof AccountsFragment);
        // A second tap keeps the account page and its tab selected instead of toggling away.
        click(R.id.balance);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contentHolder) instanceof AccountsFragment);
        assertTrue(main.findViewById(R.id.accountTab).isSelected());
        assertTrue(host.visibleTexts().contains("+447700900001"));
    }

    @Test
    public void notificationsSwitchedOffAskFirstAndKeepingThemOnChecksTheSwitchAgain() {
        host.start(new Intent(AppHost.app(), SettingsActivity.class));
        SettingsWidget notifications = host.top().findViewById(R.id.swNotifications);
        // Switching off writes false before the dialog is answered.
        click(R.id.swNotifications);
        assertFalse(Settings.isShowNotifications());
        // The negative button keeps notifications, which checks the switch again and writes true
        // back.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.settle();
        assertTrue(notifications.isChecked());
        assertTrue(Settings.isShowNotifications());

        click(R.id.swNotifications);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        assertFalse(notifications.isChecked());
        assertFalse(Settings.isShowNotifications());
    }

    @Test
    public void travelModeIsStoredLocksTheConnectionSwitchesAndShowsOnTheStatusBar() {
        host.start(new Intent(AppHost.app(), SettingsActivity.class));
        // Travel mode forces prefer-VoIP on and locks both connection switches until it is turned
        // off.
        click(R.id.swTravelMode);
        assertTrue(Settings.isTravelModeEnabled());
        assertTrue(((SettingsWidget) host.top().findViewById(R.id.swPreferVoIP)).isChecked());
        assertFalse(host.top().findViewById(R.id.swAllowMobile).isEnabled());
        assertFalse(host.top().findViewById(R.id.swPreferVoIP).isEnabled());
        assertTrue(host.visibleTexts().contains("Travel mode"));

        click(R.id.swTravelMode);
        assertFalse(Settings.isTravelModeEnabled());
        assertTrue(host.top().findViewById(R.id.swAllowMobile).isEnabled());
    }

    @Test
    public void theDrawerListsThePagesAndItsAboutRowOpensAbout() {
        // commitNow adds the drawer content synchronously, so its list can be read without opening
        // the drawer.
        main.getSupportFragmentManager().beginTransaction().add(R.id.contentHolder, new NavigationFragment()).commitNow();
        host.settle();
        String texts = host.visibleTexts();
        ListView list = main.findViewById(R.id.navigationList);
        assertTrue(texts.contains("Settings"));
        assertTrue(texts.contains("About"));
        // The test expects the row at index 8 to be About; getChildAt(8) needs at least nine rows
        // laid out.
        list.performItemClick(list.getChildAt(8), 8, 8);
        host.settle();
        assertTrue(host.top() instanceof AboutActivity);
        assertTrue(host.visibleTexts().contains("Third-party notices"));
    }

    @Test
    public void aboutShowsItsNoticesAndItsLinkOpensTheTerms() {
        host.start(new Intent(AppHost.app(), AboutActivity.class));
        assertTrue(host.visibleTexts().contains("This app uses open-source libraries"));
        click(R.id.termsAndConditionsLink);
        assertTrue(host.top() instanceof BrowserActivity);
        // The link hands the terms address to BrowserActivity in its "url" extra.
        assertEquals(Settings.getTermsURL(), host.top().getIntent().getStringExtra("url"));
    }
}

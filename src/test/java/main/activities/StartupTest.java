/*
 * Starts the app from its launcher intent and checks where each kind of user lands. Stored state
 * is prepared first through Settings, with the backend inherited from BackendTest supplying
 * accounts and balances. host.visited records the simple names of the activities passed through,
 * in order.
 */
package main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import main.API;
import main.AppHost;
import main.BackendTest;
import main.R;
import main.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher routes a new, a returning, a re-verified and an upgraded user. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest extends BackendTest {

    /** A user of the stand-in whose registration is stored, as activation leaves it. */
    private void registered(String cli, String pan, String registrationId) {
        // Sets the fields a completed activation leaves, so the launcher treats the user as
        // registered.
        Settings.setAgreedTermsAndConditions();
        Settings.setVarientCountryCode("GB");
        Settings.setCLI(cli);
        Settings.setActivated(pan, registrationId);
        Settings.setMarketingOptIn(true);
    }

    @Test
    public void newUserAgreesInTheWalkthroughAndReachesActivation() {
        host.start(AppHost.launcherIntent());
        assertTrue(host.top() instanceof WelcomeActivity);
        assertTrue(host.visibleTexts().contains("Terms & Conditions"));

        host.top().findViewById(R.id.agree).performClick();
        host.settle();

        // A new user passes through the splash and the walkthrough before reaching activation.
        assertEquals(Arrays.asList("SplashActivity", "WelcomeActivity", "ActivationActivity"), host.visited);
        assertTrue(Settings.hasAgreedTermsAndConditions());
        assertTrue(host.visibleTexts().contains("+44"));
    }

    @Test
    public void returningUserLogsInToTheMainScreen() {
        registered("+447700900001", "6000000000000015", "REG-1001");
        host.start(AppHost.launcherIntent());
        assertTrue(host.visited + " " + host.top(), host.top() instanceof MainActivity);
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("12.50"));
    }

    @Test
    public void apiVersionChangeReverifiesTheRegistration() {
        registered("+447700900002", "6000000000000023", "REG-1002");
        // An older stored API version makes startup register again, which yields a new
        // registration id and the current API.VERSION.
        Settings.setRegisteredApiVersion("2.0");
        host.start(AppHost.launcherIntent());
        assertEquals(API.VERSION, Settings.getRegisteredApiVersion());
        assertNotEquals("REG-1002", Settings.getRegistrationId());
        assertTrue(host.top() instanceof MainActivity);
        // 3.20 is the balance the backend holds for this number.
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("3.20"));
    }

    @Test
    public void upgradeFlowRegistersTheStoredNumbersCard() {
        // Only the number is stored, with no card, so the upgrade flow fetches the card for that
        // number.
        Settings.setAgreedTermsAndConditions();
        Settings.setCLI("+447700900003");
        Settings.setMarketingOptIn(true);
        Settings.setShowUpgradeFlow(true);
        host.start(AppHost.launcherIntent());
        assertTrue(host.visited.toString(), host.visited.contains("UpgradeFlowActivity"));
        assertEquals("6000000000000031", Settings.getPAN());
        assertTrue(host.top() instanceof MainActivity);
    }
}

/*
 * Checks which screens a link opens: ParseDeeplinkActivity is started with a VIEW intent, and
 * host.visited, the screens started in order, is compared to the expected route. Notifications are
 * on by default here. With them off the link stops at the parsing screen, and without activation
 * the next screen is the splash screen.
 */
package main.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;

import main.AppHost;
import main.Settings;
import main.SignedInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opening the app from a link. */
@RunWith(RobolectricTestRunner.class)
public class DeeplinkTest extends SignedInTest {

    @Before
    public void showNotifications() {
        // The route depends on this setting, so each test starts with it on and only the test
        // about it turns it off.
        Settings.setIsShowNotification(true);
    }

    /** Opens the link as the system does for the manifest's VIEW filter. */
    private void open(String path) {
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("eu.wavecrest.worldcalling://app" + path))
                .setClass(AppHost.app(), ParseDeeplinkActivity.class));
    }

    @Test
    public void topUpLinkOpensThePaymentPage() {
        open("/topup?src=push");
        assertEquals(Arrays.asList("ParseDeeplinkActivity", "MainActivity", "PaymentActivity"), host.visited);
    }

    @Test
    public void unknownPathOpensOnlyTheMainScreen() {
        open("/nowhere");
        // A path the parser doesn't know still opens the main screen, and stops there.
        assertEquals(Arrays.asList("ParseDeeplinkActivity", "MainActivity"), host.visited);
    }

    @Test
    public void linkIsDroppedWhenNotificationsAreOff() {
        Settings.setIsShowNotification(false);
        open("/topup");
        assertEquals(Arrays.asList("ParseDeeplinkActivity"), host.visited);
    }

    @Test
    public void appNotActivatedStartsFromTheSplashScreen() {
        Settings.setActivationFlag(false);
        open("/topup");
        // Index 0 is the parser, so index 1 is the first screen it starts.
        assertEquals("SplashActivity", host.visited.get(1));
    }
}

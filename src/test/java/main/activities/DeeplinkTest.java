package main.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import backend.Backend;

import java.util.Arrays;

import main.AppHost;
import main.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opening the app from a link (J58). */
@RunWith(RobolectricTestRunner.class)
public class DeeplinkTest {
    private AppHost host;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        backend = Backend.start().pointApp(AppHost.app());
        Settings.setCLI("+447700900001");
        Settings.setPAN("6000000000000015");
        Settings.setRegistrationId("REG-1001");
        Settings.setVarientCountryCode("GB");
        Settings.setActivationFlag(true);
        Settings.setMarketingOptIn(true);
        Settings.setIsShowNotification(true);
    }

    @After
    public void tearDown() {
        backend.stop();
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
        assertEquals("SplashActivity", host.visited.get(1));
    }
}

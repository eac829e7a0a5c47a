package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import main.data.CallingCardData;
import main.utils.RateUtils;

/**
 * The application's first Settings.init loads default_configuration.json into the settings and,
 * on a thread of its own, default_rates.json into the destinations provider.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAssetsTest {

    @Test
    public void firstInitLoadsConfigurationAndRates() throws Exception {
        assertEquals("+442079460010", Settings.getConfigDDIAccessNumber());
        assertEquals("1.0", Settings.getConfigFileVersion());

        long end = System.currentTimeMillis() + 10000;
        while (!Settings.getRatesForceUpdated() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(Settings.getRatesForceUpdated());
        assertArrayEquals(new String[] { "United Kingdom", "+44" },
                new CallingCardData(RuntimeEnvironment.getApplication()).getRateInfoForCountryCode("GB"));

        // The routing codes pick the mobile row of the country for a mobile number.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertEquals("0.02", RateUtils.getPerMinuteRateForCli(activity, "+447700900123"));
    }
}

package main.objects;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import main.AppHost;
import main.BackendTest;
import main.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After login the device details are sent when they changed, and kept as sent only when the server took them. */
@RunWith(RobolectricTestRunner.class)
public class UpsertInfoTest extends BackendTest {

    @Test
    public void deviceDetailsAreSavedOnlyWhenTheServerTakesThem() {
        Settings.setRegistrationId("REG-1001");
        new UpsertInfo(AppHost.app()).checkForChanges();
        host.settle();
        assertEquals("REG-1001", Settings.getUpsertRegistrationId());
        assertEquals(Build.MODEL, Settings.getUpsertDeviceModel());

        // A registration the server does not know is refused, so the values last sent stay.
        Settings.setRegistrationId("REG-9999");
        new UpsertInfo(AppHost.app()).checkForChanges();
        host.settle();
        assertEquals("REG-1001", Settings.getUpsertRegistrationId());
    }
}

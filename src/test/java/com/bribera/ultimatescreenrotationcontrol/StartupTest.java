/*
 * Robolectric tests that the boot-completed and package-replaced broadcasts bring the app back
 * only while main_button is on. One helper sends the broadcast, idles so the receiver runs, and
 * checks by name that JUDHA_Rotation_Service and then JUDHA_Notification_Service were started.
 */
package com.bribera.ultimatescreenrotationcontrol;

import static com.bribera.ultimatescreenrotationcontrol.Chain.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /** The action's receiver starts both services while main_button is on, and nothing while it is off. */
    private static void assertStartsBothServicesOnlyWhileTheAppIsOn(String action) {
        prefs().edit().putBoolean("main_button", false).apply();
        // The broadcast is limited to this app's package so that it reaches the app's own
        // receiver.
        app().sendBroadcast(new Intent(action).setPackage(app().getPackageName()));
        idle();
        assertTrue(started().isEmpty());

        prefs().edit().putBoolean("main_button", true).apply();
        app().sendBroadcast(new Intent(action).setPackage(app().getPackageName()));
        idle();
        // Both services must be started, and in this order.
        assertEquals(asList("JUDHA_Rotation_Service", "JUDHA_Notification_Service"), startedNames());
    }

    @Test
    public void bootStartsBothServicesOnlyWhileTheAppIsOn() {
        assertStartsBothServicesOnlyWhileTheAppIsOn(Intent.ACTION_BOOT_COMPLETED);
    }

    @Test
    public void updateStartsBothServicesOnlyWhileTheAppIsOn() {
        assertStartsBothServicesOnlyWhileTheAppIsOn(Intent.ACTION_MY_PACKAGE_REPLACED);
    }
}

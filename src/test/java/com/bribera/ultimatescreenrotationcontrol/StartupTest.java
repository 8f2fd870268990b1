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

    private static void broadcast(String action) {
        app().sendBroadcast(new Intent(action).setPackage(app().getPackageName()));
        idle();
    }

    @Test
    public void bootStartsBothServicesOnlyWhileTheAppIsOn() {
        prefs().edit().putBoolean("main_button", false).apply();
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertTrue(started().isEmpty());

        prefs().edit().putBoolean("main_button", true).apply();
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(asList("JUDHA_Rotation_Service", "JUDHA_Notification_Service"), startedNames());
    }

    @Test
    public void updateStartsBothServicesOnlyWhileTheAppIsOn() {
        prefs().edit().putBoolean("main_button", false).apply();
        broadcast(Intent.ACTION_MY_PACKAGE_REPLACED);
        assertTrue(started().isEmpty());

        prefs().edit().putBoolean("main_button", true).apply();
        broadcast(Intent.ACTION_MY_PACKAGE_REPLACED);
        assertEquals(asList("JUDHA_Rotation_Service", "JUDHA_Notification_Service"), startedNames());
    }
}

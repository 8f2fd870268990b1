/*
 * Robolectric tests for the overlay-based rotation service. Each test sets preferences, starts the
 * service with the Chain helpers, and then reads the orientation on the service's view and the
 * current value it wrote back. rotation_select picks the global mode. An intent with
 * app_betsu_tekiyou and number picks a mode by its index in the same table. Other tests check the
 * 500 ms clearing of kirikaetyuu, that destroy detaches the view, and what happens without overlay
 * permission.
 */
package com.bribera.ultimatescreenrotationcontrol;

import static android.content.pm.ActivityInfo.*;
import static com.bribera.ultimatescreenrotationcontrol.Chain.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RotationServiceTest {

    /**
     * CODES and ORIENTATIONS are paired by position, so code CODES[i] must give ORIENTATIONS[i].
     * For example, code 5 at index 3 gives SCREEN_ORIENTATION_REVERSE_LANDSCAPE.
     */
    private static final int[] CODES = {0, 2, 4, 5, 6, 7, 8, 9};
    private static final int[] ORIENTATIONS = {SCREEN_ORIENTATION_UNSPECIFIED, SCREEN_ORIENTATION_SENSOR,
            SCREEN_ORIENTATION_LANDSCAPE, SCREEN_ORIENTATION_REVERSE_LANDSCAPE, SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
            SCREEN_ORIENTATION_PORTRAIT, SCREEN_ORIENTATION_REVERSE_PORTRAIT, SCREEN_ORIENTATION_SENSOR_PORTRAIT};

    @Test
    public void globalModeSetsTheOverlayOrientationAndCurrent() {
        ShadowSettings.setCanDrawOverlays(true);
        for (int i = 0; i < CODES.length; i++) {
            // current is reset to -1 on every pass, so the later check shows that this run stored
            // the code and not an earlier loop.
            prefs().edit().putInt("rotation_select", CODES[i]).putInt("current", -1).apply();
            JUDHA_Rotation_Service service = run(JUDHA_Rotation_Service.class, new Intent());
            assertEquals("code " + CODES[i], ORIENTATIONS[i], orientation(service.view));
            assertEquals(CODES[i], prefs().getInt("current", -1));
        }
    }

    @Test
    public void perAppIndexSetsTheOverlayOrientationAndCurrentAndZeroFollowsTheGlobalMode() {
        ShadowSettings.setCanDrawOverlays(true);
        prefs().edit().putInt("rotation_select", 8).apply();
        for (int number = 0; number < CODES.length; number++) {
            prefs().edit().putInt("current", -1).apply();
            JUDHA_Rotation_Service service = run(JUDHA_Rotation_Service.class,
                    new Intent().putExtra("app_betsu_tekiyou", true).putExtra("number", number));
            // Index 0 falls back to rotation_select. With 8 stored above, that is index 6, so the
            // test expects SCREEN_ORIENTATION_REVERSE_PORTRAIT and a current of 8.
            int expected = number == 0 ? 6 : number;
            assertEquals("number " + number, ORIENTATIONS[expected], orientation(service.view));
            assertEquals(CODES[expected], prefs().getInt("current", -1));
        }
    }

    @Test
    public void overlayClearsTheSwitchFlagAfterHalfASecondAndGoesWithTheService() {
        ShadowSettings.setCanDrawOverlays(true);
        // The flag is set before the start so that the test can see the service clear it.
        prefs().edit().putBoolean("kirikaetyuu", true).apply();
        ServiceController<JUDHA_Rotation_Service> controller =
                Robolectric.buildService(JUDHA_Rotation_Service.class, new Intent()).create().startCommand(0, 1);
        assertTrue(controller.get().view.isAttachedToWindow());
        // The flag must survive 499 ms and be cleared after one more millisecond, which pins the
        // delay at 500 ms.
        idleFor(499);
        assertTrue(prefs().getBoolean("kirikaetyuu", false));
        idleFor(1);
        assertFalse(prefs().getBoolean("kirikaetyuu", true));

        controller.destroy();
        assertFalse(controller.get().view.isAttachedToWindow());
    }

    @Test
    public void withoutOverlayPermissionTheServicesStopAndSaySo() {
        // Overlay permission is not granted, so the service must make no view, show the te0 toast,
        // and stop JUDHA_Notification_Service and itself.
        JUDHA_Rotation_Service service = run(JUDHA_Rotation_Service.class, new Intent());
        assertNull(service.view);
        assertEquals(service.getString(R.string.te0), ShadowToast.getTextOfLatestToast());
        assertEquals(asList("JUDHA_Notification_Service"), stoppedNames());
        assertTrue(shadowOf(service).isStoppedBySelf());

        JUDHA_Device_Rotate_Service previous = run(JUDHA_Device_Rotate_Service.class, new Intent());
        assertNull(previous.view);
        assertTrue(shadowOf(previous).isStoppedBySelf());
    }
}

/*
 * Robolectric tests for the charging and headphone modes. A code chosen in a dialog on the special
 * screen, or a power or headset broadcast, is stored and sent to JUDHA_Rotation_Service as a
 * per-app index. main_button must be on, and jyuudentyuu or jacktyuu marks the charging or plugged
 * state. app_betsu_jikkoutyuu, or a current value equal to the charging code, blocks the charging
 * mode. Disconnecting or unplugging restarts the services with no index. started() is drained
 * before each step, so each check sees only the starts of that step.
 */
package com.bribera.ultimatescreenrotationcontrol;

import static com.bribera.ultimatescreenrotationcontrol.Chain.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpecialModesTest {

    /** The codes the dialogs store, row by row, and the index the services get for each. */
    private static final int[] CODES = {0, 2, 4, 5, 6, 7, 8, 9};
    /**
     * The dialog rows, in the same order as CODES. For example, ROWS[2] (layout_3) stores code 4
     * and must send index 2.
     */
    private static final int[] ROWS = {R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4,
            R.id.layout_5, R.id.layout_6, R.id.layout_7, R.id.layout_8};

    /**
     * Idles after sending so that the receivers have run and recorded their starts before the
     * caller asserts.
     */
    private static void broadcast(Intent intent) {
        app().sendBroadcast(intent);
        idle();
    }

    /**
     * Fails unless the rotation intent is marked per-app. It returns -1 when number is missing, so
     * the caller's comparison then fails.
     */
    private static int number(List<Intent> intents) {
        Intent rotation = find(intents, JUDHA_Rotation_Service.class);
        assertTrue(rotation.getBooleanExtra("app_betsu_tekiyou", false));
        return rotation.getIntExtra("number", -1);
    }

    /**
     * Reaches the special screen through the main screen's special button and builds the activity
     * from the intent that click started, so the navigation is tested too.
     */
    private static JUDHA_Special_Activity openSpecialScreen() {
        JUDHA_MainActivity main = Robolectric.buildActivity(JUDHA_MainActivity.class).setup().get();
        main.findViewById(R.id.img_btn_special).performClick();
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(JUDHA_Special_Activity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(JUDHA_Special_Activity.class, open).setup().get();
    }

    @Test
    public void chargingModeIsStoredAndAppliedAtOnceWhileChargingHeadphoneModeWaitsForHeadphones() {
        ShadowSettings.setCanDrawOverlays(true);
        // main_button and jyuudentyuu are both on, so the device counts as charging and the chosen
        // charging mode must apply at once.
        prefs().edit().putBoolean("main_button", true).putBoolean("jyuudentyuu", true).apply();
        JUDHA_Special_Activity special = openSpecialScreen();
        started();

        special.findViewById(R.id.img_btn_charging).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The third row stores code 4, which is index 2, and the started service turns it into
        // SCREEN_ORIENTATION_LANDSCAPE.
        dialog.findViewById(R.id.layout_3).performClick();
        assertEquals(4, prefs().getInt("charging", 0));
        assertFalse(dialog.isShowing());
        List<Intent> intents = started();
        assertEquals(2, number(intents));
        JUDHA_Rotation_Service rotation = runStarted(intents, JUDHA_Rotation_Service.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, orientation(rotation.view));

        // jacktyuu is unset, so choosing code 7 for headphones only stores it and starts nothing.
        special.findViewById(R.id.img_btn_headphone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_6).performClick();
        assertEquals(7, prefs().getInt("headphone", 0));
        assertTrue(started().isEmpty());
    }

    @Test
    public void eachTableTurnsTheStoredCodeIntoTheSameServiceIndex() {
        ShadowSettings.setCanDrawOverlays(true);
        // Both states are on, so every path applies its mode. current is 3, a code in no row, so
        // it never equals the chosen code.
        prefs().edit().putBoolean("main_button", true).putBoolean("jyuudentyuu", true).putBoolean("jacktyuu", true)
                .putInt("current", 3).apply();
        JUDHA_Special_Activity special = openSpecialScreen();
        // Each of rows 1 to 7 is checked on four paths: the two dialogs, the power receiver and
        // the headset receiver. Each path must send the row as the index.
        for (int row = 1; row < CODES.length; row++) {
            started();
            special.findViewById(R.id.img_btn_charging).performClick();
            ShadowDialog.getLatestDialog().findViewById(ROWS[row]).performClick();
            assertEquals("charging dialog, code " + CODES[row], row, number(started()));

            special.findViewById(R.id.img_btn_headphone).performClick();
            ShadowDialog.getLatestDialog().findViewById(ROWS[row]).performClick();
            assertEquals("headphone dialog, code " + CODES[row], row, number(started()));

            broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
            assertEquals("power receiver, code " + CODES[row], row, number(started()));

            prefs().edit().putInt("headphone", CODES[row]).apply();
            // The headset receiver is called directly with state 1, not through a broadcast.
            new JUDHA_Headphone_StateReceiver().onReceive(app(), new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
            assertEquals("headset receiver, code " + CODES[row], row, number(started()));
        }
    }

    @Test
    public void powerConnectAppliesTheChargingModeOnlyWhileTheAppIsOn() {
        // With main_button off, the receiver still records jyuudentyuu on connect and clears it on
        // disconnect, but it starts nothing.
        prefs().edit().putBoolean("main_button", false).putInt("charging", 7).apply();
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(prefs().getBoolean("jyuudentyuu", false));
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertFalse(prefs().getBoolean("jyuudentyuu", true));
        assertTrue(started().isEmpty());

        prefs().edit().putBoolean("main_button", true).apply();
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Once main_button is on, a connect stops the rotation service and restarts it with code
        // 7, which is index 5.
        assertEquals(asList("JUDHA_Rotation_Service"), stoppedNames());
        assertEquals(5, number(started()));

        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        List<Intent> intents = started();
        // Disconnecting starts these three services in this order. The rotation intent has no
        // number, so the global mode returns.
        assertEquals(asList("JUDHA_Device_Rotate_Service", "JUDHA_Rotation_Service", "JUDHA_Notification_Service"), names(intents));
        assertFalse(find(intents, JUDHA_Rotation_Service.class).hasExtra("number"));
    }

    @Test
    public void chargingModeIsNotAppliedOverAPerAppModeOrWhenItIsAlreadyCurrent() {
        prefs().edit().putBoolean("main_button", true).putInt("charging", 7).putBoolean("app_betsu_jikkoutyuu", true).apply();
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(started().isEmpty());

        // With the per-app flag cleared, a current value equal to the charging code 7 still blocks
        // a start.
        prefs().edit().putBoolean("app_betsu_jikkoutyuu", false).putInt("current", 7).apply();
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(started().isEmpty());
    }

    @Test
    public void headsetPlugAppliesTheHeadphoneModeAndUnplugRestoresTheNormalOne() {
        ShadowSettings.setCanDrawOverlays(true);
        prefs().edit().putBoolean("main_button", true).putInt("headphone", 8).apply();
        // The notification service runs before the broadcasts, and its starts are drained so that
        // only the plug's starts are counted.
        run(JUDHA_Notification_Service.class, new Intent());
        started();

        // state 1 sets jacktyuu and sends code 8 as index 6, which becomes
        // SCREEN_ORIENTATION_REVERSE_PORTRAIT.
        broadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertTrue(prefs().getBoolean("jacktyuu", false));
        List<Intent> intents = started();
        assertEquals(6, number(intents));
        JUDHA_Rotation_Service rotation = runStarted(intents, JUDHA_Rotation_Service.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, orientation(rotation.view));

        // state 0 clears jacktyuu and restarts the three services with no index, the same as a
        // power disconnect.
        broadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertFalse(prefs().getBoolean("jacktyuu", true));
        intents = started();
        assertEquals(asList("JUDHA_Device_Rotate_Service", "JUDHA_Rotation_Service", "JUDHA_Notification_Service"), names(intents));
        assertFalse(find(intents, JUDHA_Rotation_Service.class).hasExtra("number"));
    }

    @Test
    public void headsetBroadcastWithoutItsStateDoesNothing() {
        prefs().edit().putBoolean("main_button", true).putInt("headphone", 8).apply();
        run(JUDHA_Notification_Service.class, new Intent());
        started();

        // Without a state extra, the receiver must write no jacktyuu and start nothing.
        broadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG));
        assertFalse(prefs().contains("jacktyuu"));
        assertTrue(started().isEmpty());
    }
}

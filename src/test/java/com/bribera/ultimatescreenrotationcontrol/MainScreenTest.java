/*
 * Robolectric tests that drive the main screen as a user would and check what it leaves behind:
 * values in the main_rotation preferences, service starts and stops recorded through Chain,
 * dialogs, popups and started activities. Most tests begin with launch() and then drain started(),
 * so later lists hold only the services a click caused. Several tests then run the recorded start
 * intents through Chain.runStarted to check what the services do, such as the overlay orientation
 * or the notification text.
 */
package com.bribera.ultimatescreenrotationcontrol;

import static com.bribera.ultimatescreenrotationcontrol.Chain.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Fails at once if the launcher entry no longer points at JUDHA_MainActivity; setup() then
     * takes the activity through create, start and resume so its views can be clicked.
     */
    private ActivityController<JUDHA_MainActivity> launch() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(JUDHA_MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(JUDHA_MainActivity.class, launch).setup();
    }

    /**
     * Reads the orientation of the layout's root, the first child of the content frame, which
     * tells the portrait layout (VERTICAL) from the landscape one (HORIZONTAL).
     */
    private static int rootOrientation(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((LinearLayout) content.getChildAt(0)).getOrientation();
    }

    @Test
    public void launchShowsMainScreenSeedsMissingDefaultsAndHomeKeyClosesIt() {
        prefs().edit().putInt("rotation_select", 7).apply();
        JUDHA_MainActivity main = launch().get();

        assertEquals(LinearLayout.VERTICAL, rootOrientation(main));
        assertEquals(7, prefs().getInt("rotation_select", 0));
        // Each getter default is the opposite of the expected value (true for false, 0 for 1, -1
        // for 0), so every check passes only if launch really wrote the key.
        assertFalse(prefs().getBoolean("main_button", true));
        assertEquals(1, prefs().getInt("notification_select", 0));
        assertEquals(0, prefs().getInt("charging", -1));
        assertTrue(prefs().getBoolean("main_hyoujityuu", false));

        // The system sends this broadcast when the home key is pressed; idle() runs the main
        // looper so the registered receiver gets it before isFinishing is read.
        app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainSwitchStartsBothServicesAndOffStopsThemAndCancelsTheNotification() {
        ShadowSettings.setCanDrawOverlays(true);
        prefs().edit().putInt("notification_select", 2).apply();
        JUDHA_MainActivity main = launch().get();
        // Drains the starts made during launch, so the list taken after the click holds only what
        // the switch started.
        started();

        main.findViewById(R.id.img_btn_on_off).performClick();
        assertTrue(prefs().getBoolean("main_button", false));
        List<Intent> on = started();
        // With notification_select 2 the notification service posts a plain notification under id
        // 1, which the NotificationManager shadow can look up.
        assertEquals(asList("JUDHA_Rotation_Service", "JUDHA_Notification_Service"), names(on));
        runStarted(on, JUDHA_Notification_Service.class);
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        assertNotNull(shadowOf(notifications).getNotification(1));

        main.findViewById(R.id.img_btn_on_off).performClick();
        assertFalse(prefs().getBoolean("main_button", true));
        // Turning off stops the two services in the order they were started and removes
        // notification 1.
        assertEquals(asList("JUDHA_Rotation_Service", "JUDHA_Notification_Service"), stoppedNames());
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void switchWithoutOverlayPermissionAsksForItAndStaysInStepWithIt() {
        ActivityController<JUDHA_MainActivity> controller = launch();
        JUDHA_MainActivity main = controller.get();
        started();

        main.findViewById(R.id.img_btn_on_off).performClick();
        // Overlay permission is not granted here, so the click starts no service and opens a
        // dialog instead.
        assertTrue(started().isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_ok).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        assertEquals("package:" + app().getPackageName(), settings.intent.getDataString());
        assertEquals(JUDHA_MainActivity.ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE, settings.requestCode);

        // Back from the settings without the permission: the switch goes off again.
        controller.pause().resume();
        assertFalse(prefs().getBoolean("main_button", true));

        ShadowSettings.setCanDrawOverlays(true);
        // Once the permission is granted, a RESULT_OK reply for the settings intent turns the
        // switch on without another click.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertTrue(prefs().getBoolean("main_button", false));
    }

    @Test
    public void rotationRowStoresTheModeAndTheRestartedServicesApplyIt() {
        ShadowSettings.setCanDrawOverlays(true);
        prefs().edit().putBoolean("main_button", true).apply();
        JUDHA_MainActivity main = launch().get();
        started();

        main.findViewById(R.id.img_btn_rotate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // layout_3 stores mode 4 in rotation_select and the mode in force before, the seeded 2, in
        // rotation_value.
        dialog.findViewById(R.id.layout_3).performClick();

        assertEquals(4, prefs().getInt("rotation_select", 0));
        assertEquals(2, prefs().getInt("rotation_value", 0));
        assertFalse(dialog.isShowing());
        // Only the rotation service is stopped, yet three are started; the rotation service then
        // shows a landscape overlay and records 4 in current.
        assertEquals(asList("JUDHA_Rotation_Service"), stoppedNames());
        List<Intent> intents = started();
        assertEquals(asList("JUDHA_Device_Rotate_Service", "JUDHA_Rotation_Service", "JUDHA_Notification_Service"), names(intents));

        JUDHA_Rotation_Service rotation = runStarted(intents, JUDHA_Rotation_Service.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, orientation(rotation.view));
        assertEquals(4, prefs().getInt("current", 0));

        JUDHA_Device_Rotate_Service previous = runStarted(intents, JUDHA_Device_Rotate_Service.class);
        // The device rotate service holds a sensor-driven overlay of type TYPE_APPLICATION_OVERLAY
        // and stops itself after 500 ms of main-looper time.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, orientation(previous.view));
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) previous.view.getLayoutParams()).type);
        idleFor(500);
        assertTrue(shadowOf(previous).isStoppedBySelf());

        JUDHA_Notification_Service notification = runStarted(intents, JUDHA_Notification_Service.class);
        assertEquals("Landscape", shadowOf(notification).getLastForegroundNotification()
                .extras.getCharSequence("android.text").toString());
    }

    @Test
    public void rotationRowsAreIgnoredWhileASwitchIsUnderWay() {
        prefs().edit().putBoolean("main_button", true).putBoolean("kirikaetyuu", true).apply();
        JUDHA_MainActivity main = launch().get();
        started();

        main.findViewById(R.id.img_btn_rotate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.layout_6).performClick();

        // rotation_select was never set, so 2 is the value launch seeded; with kirikaetyuu true,
        // layout_6 did not overwrite it, the dialog stays open and nothing is started.
        assertEquals(2, prefs().getInt("rotation_select", 0));
        assertTrue(dialog.isShowing());
        assertTrue(started().isEmpty());
    }

    @Test
    public void moreMenuSharesRatesShowsMoreAppsAndOpensThePrivacyPolicy() {
        JUDHA_MainActivity main = launch().get();
        main.findViewById(R.id.btnMore).performClick();
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        assertTrue(menu.isShowing());

        menu.getContentView().findViewById(R.id.llSetting).performClick();
        // getNextStartedActivity removes each intent it returns, so every check below sees only
        // its own click's intent.
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + app().getPackageName()));

        menu.getContentView().findViewById(R.id.llRate).performClick();
        assertEquals("market://details?id=" + app().getPackageName(), shadowOf(app()).getNextStartedActivity().getDataString());

        menu.getContentView().findViewById(R.id.llMore).performClick();
        Intent more = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(main.getString(R.string.more), more.getDataString());

        menu.getContentView().findViewById(R.id.lyPrivacyPolicy).performClick();
        assertEquals(JUDHA_PrivacyPolicy.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterTurningToLandscapeTheLandscapeLayoutsMoreButtonOpensTheMenu() {
        ActivityController<JUDHA_MainActivity> controller = launch();
        // The qualifiers switch to landscape and configurationChange applies them; get() is called
        // afterwards because a recreated activity is a new instance.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        JUDHA_MainActivity main = controller.get();
        assertEquals(LinearLayout.HORIZONTAL, rootOrientation(main));

        main.findViewById(R.id.btnMore).performClick();
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.lyPrivacyPolicy).performClick();
        assertEquals(JUDHA_PrivacyPolicy.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyPolicyShowsThePageThatShipsWithTheApp() throws Exception {
        JUDHA_PrivacyPolicy policy = Robolectric.buildActivity(JUDHA_PrivacyPolicy.class).setup().get();
        String url = shadowOf((android.webkit.WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(policy.getString(R.string.privacy_link), url);
        String page = new String(readAll(app().getAssets().open(url.substring("file:///android_asset/".length()))), "UTF-8");
        assertTrue(page.contains("preferences"));
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        try (java.io.InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}

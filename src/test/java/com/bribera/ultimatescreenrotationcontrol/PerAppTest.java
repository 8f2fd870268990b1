/*
 * Robolectric tests of the per-app feature: the screen whose switch keeps access_prmsn_enable on
 * only while the JUDHA_Access accessibility service is enabled, the app list that stores a mode
 * index under each app's package name, and JUDHA_Access, which on another app's window change
 * restarts the services with that app's index. Apps are faked in the package manager shadow, the
 * accessibility service is enabled through secure settings, and window changes are delivered by
 * calling onAccessibilityEvent directly.
 */
package com.bribera.ultimatescreenrotationcontrol;

import static com.bribera.ultimatescreenrotationcontrol.Chain.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PerAppTest {

    /**
     * Package names of the fake apps; each is also the preferences key that holds that app's mode
     * index.
     */
    private static final String ATLAS = "org.example.atlas";
    private static final String CAMERA = "org.example.camera";

    /** Installs an app whose one activity shows in the launcher. */
    private static void install(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        ComponentName start = new ComponentName(pkg, pkg + ".Start");
        // addActivityIfNotPresent returns the activity's info, whose label is the name the app
        // list shows.
        pm.addActivityIfNotPresent(start).nonLocalizedLabel = label;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN filter with the LAUNCHER category makes the activity appear among launcher apps.
        pm.addIntentFilterForActivity(start, launcher);
    }

    private static void enableAccessibilityService() {
        // Lists the service as package/class in enabled_accessibility_services, the form the
        // platform uses for enabled services.
        Settings.Secure.putInt(app().getContentResolver(), "accessibility_enabled", 1);
        Settings.Secure.putString(app().getContentResolver(), "enabled_accessibility_services",
                app().getPackageName() + "/" + JUDHA_Access.class.getName());
    }

    private static void bringToFront(JUDHA_Access access, String pkg) {
        // A window state change naming the app's package stands for that app coming to the front;
        // the event goes straight to the service instead of through the system.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        event.setClassName(pkg + ".Start");
        access.onAccessibilityEvent(event);
    }

    @Test
    public void perAppScreenTurnsOnWithTheServiceEnabledAndLeadsToTheAppList() {
        JUDHA_MainActivity main = Robolectric.buildActivity(JUDHA_MainActivity.class).setup().get();
        main.findViewById(R.id.img_btn_per_app).performClick();
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(JUDHA_Per_App_AppActivity.class.getName(), open.getComponent().getClassName());
        // The service is enabled after the per-app screen was requested and before it is built, so
        // the switch finds it on.
        enableAccessibilityService();
        JUDHA_Per_App_AppActivity perApp = Robolectric.buildActivity(JUDHA_Per_App_AppActivity.class, open).setup().get();

        perApp.findViewById(R.id.img_btn_on_off_per_app).performClick();
        assertTrue(prefs().getBoolean("access_prmsn_enable", false));

        // Both the row and the next button open the app list; back opens the main screen and
        // finishes this one.
        perApp.findViewById(R.id.layout_per_app).performClick();
        assertEquals(JUDHA_List_Of_App.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        perApp.findViewById(R.id.img_btn_next).performClick();
        assertEquals(JUDHA_List_Of_App.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        perApp.findViewById(R.id.img_btn_back).performClick();
        assertEquals(JUDHA_MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(perApp.isFinishing());
    }

    @Test
    public void perAppSwitchDoesNotStayOnWhileTheAccessibilityServiceIsOff() {
        // The accessibility service stays off here, so the switch shows a dialog leading to the
        // accessibility settings.
        ActivityController<JUDHA_Per_App_AppActivity> controller = Robolectric.buildActivity(JUDHA_Per_App_AppActivity.class).setup();
        controller.get().findViewById(R.id.img_btn_on_off_per_app).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
        // Pressing OK sets the flag before leaving, and resuming with the service still off clears
        // it again.
        assertTrue(prefs().getBoolean("access_prmsn_enable", false));

        // Back from the settings with the service still off.
        controller.pause().resume();
        assertFalse(prefs().getBoolean("access_prmsn_enable", true));
    }

    @Test
    public void appListShowsEveryLauncherAppAndARowStoresItsIndex() {
        install(ATLAS, "Atlas");
        JUDHA_List_Of_App list = Robolectric.buildActivity(JUDHA_List_Of_App.class).setup().get();
        ListView listView = list.findViewById(R.id.listView);
        ListAdapter adapter = listView.getAdapter();

        // Two launcher apps are listed, the fake Atlas and this app itself, and showing the list
        // stores index 0 for Atlas.
        assertEquals(2, adapter.getCount());
        assertEquals("Atlas", ((JUDHA_Modal) adapter.getItem(0)).app_name);
        assertEquals("Screen rotation", ((JUDHA_Modal) adapter.getItem(1)).app_name);
        assertEquals(0, prefs().getInt(ATLAS, -1));
        View row = adapter.getView(0, null, listView);
        // Index 0 shows no rotation icon; after the dialog row layout_3_app stores 2, the icon
        // shows notifi_land2.
        assertEquals(View.GONE, row.findViewById(R.id.image_rotation).getVisibility());

        row.findViewById(R.id.layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.layout_3_app).performClick();

        assertEquals(2, prefs().getInt(ATLAS, -1));
        assertFalse(dialog.isShowing());
        // A fresh getView is taken because the old row view was built before the change.
        row = adapter.getView(0, null, listView);
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_rotation).getVisibility());
        assertEquals(R.drawable.notifi_land2, shadowOf(((android.widget.ImageView) row.findViewById(R.id.image_rotation)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void appComingToTheFrontRestartsTheServicesWithItsIndex() {
        ShadowSettings.setCanDrawOverlays(true);
        install(ATLAS, "Atlas");
        // Atlas holds index 5; main_button and access_prmsn_enable must both be on for the front
        // app to count.
        prefs().edit().putBoolean("main_button", true).putBoolean("access_prmsn_enable", true).putInt(ATLAS, 5).apply();
        JUDHA_Access access = Robolectric.setupService(JUDHA_Access.class);

        bringToFront(access, ATLAS);

        assertTrue(prefs().getBoolean("app_betsu_jikkoutyuu", false));
        assertEquals(2, prefs().getInt("rotation_value", 0));
        // As with a change made in the main screen, only the rotation service is stopped and three
        // services are started again.
        assertEquals(asList("JUDHA_Rotation_Service"), stoppedNames());
        List<Intent> intents = started();
        assertEquals(asList("JUDHA_Device_Rotate_Service", "JUDHA_Rotation_Service", "JUDHA_Notification_Service"), names(intents));
        Intent rotationIntent = find(intents, JUDHA_Rotation_Service.class);
        assertTrue(rotationIntent.getBooleanExtra("app_betsu_tekiyou", false));
        // The rotation intent carries the per-app flag and index 5, which the service turns into a
        // portrait overlay and records as current 7.
        assertEquals(5, rotationIntent.getIntExtra("number", -1));
        JUDHA_Rotation_Service rotation = run(JUDHA_Rotation_Service.class, rotationIntent);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, orientation(rotation.view));
        assertEquals(7, prefs().getInt("current", 0));

        bringToFront(access, ATLAS);
        // A second event from Atlas while Atlas is already in front starts nothing.
        assertTrue("another window of the same app changes nothing", started().isEmpty());
    }

    @Test
    public void appWithoutAModeFollowsTheGlobalOneUnlessTheChargingModeWins() {
        install(ATLAS, "Atlas");
        install(CAMERA, "Camera");
        prefs().edit().putBoolean("main_button", true).putBoolean("access_prmsn_enable", true)
                .putInt(ATLAS, 5).putInt("rotation_select", 4).putInt("current", 7).apply();
        JUDHA_Access access = Robolectric.setupService(JUDHA_Access.class);
        bringToFront(access, ATLAS);
        started();

        bringToFront(access, CAMERA);
        assertFalse(prefs().getBoolean("app_betsu_jikkoutyuu", true));
        assertEquals("the previous app's mode is held briefly", 7, prefs().getInt("rotation_value", 0));
        // Camera has no index, so the rotation intent carries number 0 while rotation_value keeps
        // current's 7.
        assertEquals(0, find(started(), JUDHA_Rotation_Service.class).getIntExtra("number", -1));

        // With jyuudentyuu true and charging 9, the same switch to Camera carries number 7 instead
        // of 0.
        prefs().edit().putBoolean("jyuudentyuu", true).putInt("charging", 9).apply();
        bringToFront(access, ATLAS);
        started();
        bringToFront(access, CAMERA);
        assertEquals(7, find(started(), JUDHA_Rotation_Service.class).getIntExtra("number", -1));
    }

    @Test
    public void frontAppIsIgnoredWhileTheAppOrThePerAppSwitchIsOff() {
        install(ATLAS, "Atlas");
        // Atlas has an index, but with main_button off, and then with access_prmsn_enable off, its
        // coming to the front starts nothing.
        prefs().edit().putBoolean("main_button", false).putBoolean("access_prmsn_enable", true).putInt(ATLAS, 5).apply();
        JUDHA_Access access = Robolectric.setupService(JUDHA_Access.class);
        bringToFront(access, ATLAS);
        assertTrue(started().isEmpty());

        prefs().edit().putBoolean("main_button", true).putBoolean("access_prmsn_enable", false).apply();
        bringToFront(access, ATLAS);
        assertTrue(started().isEmpty());
    }
}

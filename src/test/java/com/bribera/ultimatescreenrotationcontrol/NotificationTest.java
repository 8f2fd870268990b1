/*
 * Robolectric tests of the notification chain: the dialog that stores notification_select, what
 * JUDHA_Notification_Service shows for types 1 to 3 and for per-app starts, and the notification
 * buttons, each of which opens a JUDHA_Reset_Activity that starts the matching
 * JUDHA_Reset_Service. Services are run directly with Chain.run, and the notification's
 * RemoteViews are inflated into a FrameLayout so their texts, icons and buttons can be checked and
 * clicked.
 */
package com.bribera.ultimatescreenrotationcontrol;

import static com.bribera.ultimatescreenrotationcontrol.Chain.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private static NotificationManager notifications() {
        return app().getSystemService(NotificationManager.class);
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void notificationDialogStoresTheTypeAndTheRestartedServicePostsIt() {
        ShadowSettings.setCanDrawOverlays(true);
        prefs().edit().putBoolean("main_button", true).apply();
        JUDHA_MainActivity main = Robolectric.buildActivity(JUDHA_MainActivity.class).setup().get();
        started();

        main.findViewById(R.id.img_btn_notification).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.layout_notifi2).performClick();

        assertEquals(2, prefs().getInt("notification_select", 0));
        assertFalse(dialog.isShowing());
        // Changing the type restarts only the notification service; the rotation service keeps
        // running.
        assertEquals(asList("JUDHA_Notification_Service"), stoppedNames());
        List<Intent> intents = started();
        assertEquals(asList("JUDHA_Notification_Service"), names(intents));
        runStarted(intents, JUDHA_Notification_Service.class);
        // rotation_select was never set, so the text shows the mode launch left in place.
        assertEquals("Automatic", text(shadowOf(notifications()).getNotification(1)));
    }

    @Test
    public void typeOneRunsInTheForegroundTypeTwoPostsIdOneTypeThreeCancelsIt() {
        prefs().edit().putBoolean("main_button", true).putInt("rotation_select", 8).apply();
        // Notification 1 is posted beforehand so the test can see type 1 remove it.
        notifications().notify(1, new Notification.Builder(app(), "channel-03").setSmallIcon(R.drawable.rotation).build());

        ActivityManager.RunningServiceInfo extra = new ActivityManager.RunningServiceInfo();
        extra.service = new ComponentName(app(), JUDHA_Notification_Service1.class);
        // Reports JUDHA_Notification_Service1 as running so that the service's stop of it can be
        // observed.
        shadowOf(app().getSystemService(ActivityManager.class)).setServices(asList(extra));
        prefs().edit().putInt("notification_select", 1).apply();
        JUDHA_Notification_Service custom = run(JUDHA_Notification_Service.class, new Intent());
        assertTrue(stoppedNames().contains("JUDHA_Notification_Service1"));
        // Type 1 runs in the foreground under id 111, and rotation_select 8 reads as Reverse
        // portrait.
        assertEquals(111, shadowOf(custom).getLastForegroundNotificationId());
        Notification foreground = shadowOf(custom).getLastForegroundNotification();
        assertEquals("Reverse portrait", text(foreground));
        assertNull(shadowOf(notifications()).getNotification(1));
        // Applying the RemoteViews inflates the custom layout, whose text0, img_view3 and
        // img_view1 are checked against the text and the drawables they were given.
        View buttons = foreground.contentView.apply(app(), new FrameLayout(app()));
        assertEquals("Reverse portrait", ((TextView) buttons.findViewById(R.id.text0)).getText().toString());
        assertEquals(R.drawable.notifi_port2, shadowOf(((ImageView) buttons.findViewById(R.id.img_view3)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.notifi_auto5, shadowOf(((ImageView) buttons.findViewById(R.id.img_view1)).getDrawable()).getCreatedFromResId());

        prefs().edit().putInt("notification_select", 2).apply();
        // With app_betsu_tekiyou set, type 2 posts nothing under id 1; a plain start then posts it
        // with the same text.
        run(JUDHA_Notification_Service.class, new Intent().putExtra("app_betsu_tekiyou", true));
        assertNull("a per-app start posts no simple notification", shadowOf(notifications()).getNotification(1));
        run(JUDHA_Notification_Service.class, new Intent());
        assertEquals("Reverse portrait", text(shadowOf(notifications()).getNotification(1)));

        prefs().edit().putInt("notification_select", 3).apply();
        // Type 3 both cancels notification 1 and runs nothing in the foreground.
        JUDHA_Notification_Service none = run(JUDHA_Notification_Service.class, new Intent());
        assertNull(shadowOf(notifications()).getNotification(1));
        assertNull(shadowOf(none).getLastForegroundNotification());
    }

    @Test
    public void perAppStartShowsTheModeOfItsNumber() {
        prefs().edit().putInt("rotation_select", 2).apply();
        // number 3 wins over rotation_select 2: the text reads Reverse landscape.
        JUDHA_Notification_Service service = run(JUDHA_Notification_Service.class,
                new Intent().putExtra("app_betsu_tekiyou", true).putExtra("number", 3));
        assertEquals("Reverse landscape", text(shadowOf(service).getLastForegroundNotification()));
    }

    @Test
    public void notificationButtonSwitchesTheModeThroughItsResetActivityAndService() {
        ShadowSettings.setCanDrawOverlays(true);
        // main_hyoujityuu true makes the reset service reopen the main screen, which is checked
        // below.
        prefs().edit().putBoolean("main_button", true).putBoolean("main_hyoujityuu", true).putInt("rotation_select", 7).apply();
        Notification notification = shadowOf(run(JUDHA_Notification_Service.class, new Intent())).getLastForegroundNotification();
        View buttons = notification.contentView.apply(app(), new FrameLayout(app()));

        // Clicking a button of the applied RemoteViews fires its PendingIntent, which is recorded
        // as a started activity.
        buttons.findViewById(R.id.view2).performClick();
        Intent reset = shadowOf(app()).getNextStartedActivity();
        assertEquals(JUDHA_Reset_Activity4.class.getName(), reset.getComponent().getClassName());
        JUDHA_Reset_Activity4 activity = Robolectric.buildActivity(JUDHA_Reset_Activity4.class, reset).setup().get();
        // The reset activity is already finishing when setup returns, and the reset service it
        // started is found among started().
        assertTrue(activity.isFinishing());
        runStarted(started(), JUDHA_Reset_Service4.class);

        // Reset service 4 stores mode 4, keeps the previous 7 in rotation_value and sets
        // kirikaetyuu before restarting the three services.
        assertEquals(4, prefs().getInt("rotation_select", 0));
        assertEquals(7, prefs().getInt("rotation_value", 0));
        assertTrue(prefs().getBoolean("kirikaetyuu", false));
        assertEquals(JUDHA_MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        List<Intent> intents = started();
        assertEquals(asList("JUDHA_Device_Rotate_Service", "JUDHA_Rotation_Service", "JUDHA_Notification_Service"), names(intents));
        JUDHA_Rotation_Service rotation = runStarted(intents, JUDHA_Rotation_Service.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, orientation(rotation.view));
        // After 500 ms of main-looper time kirikaetyuu is false again.
        idleFor(500);
        assertFalse(prefs().getBoolean("kirikaetyuu", true));

        buttons.findViewById(R.id.view5).performClick();
        assertEquals(JUDHA_MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachResetButtonStoresItsOwnMode() {
        // Each reset pair maps to the mode at the same index in modes.
        Class<?>[][] pairs = {
                {JUDHA_Reset_Activity0.class, JUDHA_Reset_Service0.class},
                {JUDHA_Reset_Activity2.class, JUDHA_Reset_Service2.class},
                {JUDHA_Reset_Activity7.class, JUDHA_Reset_Service7.class}};
        int[] modes = {0, 2, 7};
        for (int i = 0; i < pairs.length; i++) {
            // main_hyoujityuu is cleared each round so no main screen is reopened, and
            // rotation_select is read with default -1 so mode 0 cannot pass by default.
            prefs().edit().putBoolean("main_hyoujityuu", false).apply();
            Robolectric.buildActivity(pairs[i][0].asSubclass(android.app.Activity.class)).setup();
            @SuppressWarnings("unchecked")
            Class<android.app.Service> service = (Class<android.app.Service>) pairs[i][1];
            // started() drains every start so far, including those made by the previous round's
            // reset service, and find picks out this round's reset service.
            runStarted(started(), service);
            assertEquals(modes[i], prefs().getInt("rotation_select", -1));
            assertNull("main screen is reopened only if it was showing", shadowOf(app()).getNextStartedActivity());
        }
    }
}

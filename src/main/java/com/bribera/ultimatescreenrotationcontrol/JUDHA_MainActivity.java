/*
 * Runs the main screen: an on/off switch, a dialog for picking a rotation value, a dialog for
 * picking a notification value, an overflow popup and buttons that open two more screens. All
 * choices are kept in the shared preference file main_rotation, where main_button decides whether
 * the rotation and notification services are started or stopped. onCreate seeds missing keys, sets
 * the portrait or landscape layout and calls set_Layout, which binds every view and listener;
 * onConfigurationChanged repeats both steps, so view fields are only valid after the latest
 * set_Layout. Turning the switch on needs the draw-over-other-apps permission on API 23 and up.
 * That permission is asked through a dialog and the system settings page, then checked again in
 * onActivityResult and onResume.
 */
package com.bribera.ultimatescreenrotationcontrol;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ayoubfletcher.consentsdk.ConsentSDK;

public class JUDHA_MainActivity extends AppCompatActivity {

    /**
     * Request code sent with the overlay settings intent; onActivityResult acts only on results
     * that carry this value and ignores every other request code.
     */
    public static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 1;
    /**
     * Last known overlay permission state. It starts true and is rewritten by
     * requestOverlayPermission, refreshOverlayPermissionState and onActivityResult; on_off and
     * onResume read it right after one of these has run, so the stale value is never used on its
     * own.
     */
    boolean overlay_permission = true;
    /**
     * Rows and radio images of the rotation and notification dialogs. They are looked up again
     * each time a dialog is built, so they always point at the views of the most recently opened
     * dialog.
     */
    LinearLayout layout1, layout2,layout3,layout4,layout5,layout6,layout7,layout8,layout_notifi1,layout_notifi2,layout_notifi3;
    ImageView img_rotate1,img_rotate2,img_rotate3,img_rotate4,img_rotate5,img_rotate6, img_rotate7, img_rotate8,img_notifi1,img_notifi2,img_notifi3;
    ImageView btnMore;
    /**
     * Static handle on main_rotation, assigned only when the rotation dialog opens.
     * restartServices reads it, which works only because restartServices is called from that
     * dialog's row handlers, after the assignment.
     */
    public static SharedPreferences pref;
    SharedPreferences.Editor edit;
    /**
     * Set in requestOverlayPermission to the same main_rotation file that pref1 opens, so the
     * dialog's OK button writes the very main_button key that set_Layout, on_off and onResume
     * read.
     */
    private SharedPreferences pref_overlay;
    /**
     * Static so that the permission dialog's listener and the on_off handler can change its image;
     * set_Layout looks it up again after every layout change.
     */
    static ImageButton img_btn_on_off;
    ImageButton img_btn_rotate, img_btn_notification, img_btn_per_app, img_btn_special;
    /**
     * Shared dialog handles. onConfigurationChanged and onResume dismiss the rotation and
     * notification dialogs inside try blocks, which also absorbs the exception when a dialog was
     * never opened and its field is still null.
     */
    static Dialog dialog,dialog_rotate,dialog_notification;
    /**
     * Receiver registered by the latest set_Layout; kept so the next set_Layout can unregister it
     * before registering a new one, and so onDestroy can unregister it.
     */
    CloseSystemDialogsReceiver obj_broadcast;
    /**
     * Main preference handle, null until onCreate assigns it. set_Layout, onStop and on_off read
     * it directly, so the assignment in onCreate must come before the first set_Layout call.
     */
    private SharedPreferences pref1 = null;
    private ConsentSDK consentSDK;

    private boolean isNotifiServiceRunning()
    {
        try {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
            {
                if (".NotifiService".equals(service.service.getClassName()))
                {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.getStackTrace();
        }
        return false;
    }

    /**
     * Runs the default back handling, then sends the user to the home screen and finishes this
     * activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
        finish();
    }

    /**
     * Handles an orientation change in place. The rotation and notification dialogs are closed
     * first; a dialog that was never opened is null, and the resulting exception is caught. Then
     * the layout for the new orientation is set.
     */
    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        try {
            dialog_rotate.dismiss();
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            dialog_notification.dismiss();
        } catch (Exception e) {
            e.getStackTrace();
        }
        // The resources already carry the new configuration when this callback runs, so this read
        // gives the orientation being switched to.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.judha_activity_main_landscape_new);
        } else {
            setContentView(R.layout.judha_activity_main_port_new);
        }
        // Needed because setContentView replaced every view; without it the button fields and
        // listeners would still belong to the discarded layout, and the receiver would not be
        // re-registered.
        set_Layout();
        super.onConfigurationChanged(paramConfiguration);
    }

    /**
     * Writes main_hyoujityuu false; onResume writes it true again, so after the first onResume the
     * key is true only between onResume and onStop of this screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        SharedPreferences.Editor edit = pref1.edit();
        edit.putBoolean("main_hyoujityuu", false);
        edit.apply();
    }

    /**
     * Unregisters the receiver from the last set_Layout; the exception thrown for a null or
     * already unregistered receiver is ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(obj_broadcast);

        } catch (Exception e) {

        }
    }

    /**
     * Builds the consent helper from this activity, with the privacy link and publisher id taken
     * from string resources; onCreate calls it just before the consent check.
     */
    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link))
                .addPublisherId(getString(R.string.admob_publisher_id))
                .build();
    }

    // Shows a dialog asking for the "draw over other apps" permission when it is missing
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestOverlayPermission() {
        // Old platforms need no dialog: the flag is set and the method ends at once.
        if(Build.VERSION.SDK_INT<23){
            overlay_permission = true;
            return;
        }
        // Already granted: records true and returns without a dialog, so on_off goes on to turn
        // the switch and services on in the same click.
        if (Settings.canDrawOverlays(JUDHA_MainActivity.this)) {
            overlay_permission = true;
            return;
        } else {
            overlay_permission = false;
        }
        // Same file as pref1, so the OK handler below changes the main_button value that
        // set_Layout and onResume read.
        pref_overlay = getSharedPreferences("main_rotation", MODE_MULTI_PROCESS);
        dialog = new Dialog(JUDHA_MainActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.judha_overlay_permission);
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        try {
            btn_overlay_per_ok = (Button) dialog.findViewById(R.id.btn_ok);
            // The OK button opens the overlay settings page for this package and, before the
            // outcome is known, shows the switch on and saves main_button true. If the user
            // returns without granting, onResume refreshes overlay_permission to false and turns
            // the switch and main_button back off; if granted, onActivityResult confirms the on
            // state.
            btn_overlay_per_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));

                    // The result comes back to onActivityResult under
                    // ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE.
                    startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
                    try {
                        img_btn_on_off.setImageResource(R.drawable.on_switch2);
                        SharedPreferences.Editor edit_overlay = pref_overlay.edit();
                        edit_overlay.putBoolean("main_button", true);
                        edit_overlay.apply();
                    } catch (Exception e) {
                        e.getStackTrace();
                    }

                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
        // The dialog is shown even if wiring its button threw, since that exception was caught
        // above.
        dialog.show();
    }

    /**
     * Below API 23 the overlay permission needs no runtime grant, so overlay_permission is simply
     * true.
     */
    public void refreshOverlayPermissionState() {
        try {
            if (Build.VERSION.SDK_INT < 23) {
                overlay_permission = true;
            } else {
                // On API 23 and up the flag mirrors Settings.canDrawOverlays; if the check throws,
                // the previous value stays in place.
                if (Settings.canDrawOverlays(JUDHA_MainActivity.this)) {
                    overlay_permission = true;
                } else {
                    overlay_permission = false;
                }
            }

        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not read; the permission is queried directly, because the settings page
        // only tells that the user came back, not what they chose.
        if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            try {
                if (Build.VERSION.SDK_INT < 23) {
                    overlay_permission = true;
                } else {
                    // When granted, the switch and main_button are turned on here, because the
                    // click that asked found overlay_permission false and stopped before turning
                    // anything on.
                    if (Settings.canDrawOverlays(this)) {
                        overlay_permission = true;
                        img_btn_on_off.setImageResource(R.drawable.on_switch2);
                        SharedPreferences.Editor edit_overlay_permission = pref1.edit();
                        edit_overlay_permission.putBoolean("main_button", true);
                        edit_overlay_permission.apply();
                        return;
                    } else {
                        // Not granted: only the flag is cleared. onResume, which the platform runs
                        // after this callback, then forces the switch and main_button off.
                        overlay_permission = false;
                    }

                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both orientation branches run the same consent step and differ only in the layout they
        // set afterwards.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initConsentSDK(this);
            // Consent is asked only when it was never recorded as done, a network is up and the
            // user is located in the EEA. The checks short-circuit, so the location lookup runs
            // only when the first two pass. For example, an offline first launch skips the dialog,
            // and isDone stays false until a later online launch.
            if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
                consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                    @Override
                    public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                        // Marks consent as done so later launches skip the check, then closes the
                        // library's dialog.
                        setPref();
                        ConsentSDK.Builder.dialog.dismiss();
                        goToMain();
                    }
                });
            }
            else goToMain();

            // setContentView runs right after checkConsent returns, without waiting for the
            // callback, so the main screen is built while the consent dialog may still be showing.
            setContentView(R.layout.judha_activity_main_landscape_new);
        } else {
            initConsentSDK(this);
            if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
                consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                    @Override
                    public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                        setPref();
                        ConsentSDK.Builder.dialog.dismiss();
                        goToMain();
                    }
                });
            }
            else goToMain();
            setContentView(R.layout.judha_activity_main_port_new);
        }

        // MODE_MULTI_PROCESS asks Android to reload the file when another process has changed it,
        // so values written outside this process are seen here.
        pref1 = getSharedPreferences(
                "main_rotation", MODE_MULTI_PROCESS);

        // Defaults are written only for absent keys, so choices made earlier survive every launch.
        // On a first launch, for example, rotation_select becomes 2 (shown as the second rotation
        // row), notification_select becomes 1 and main_button becomes false, so set_Layout shows
        // the switch off and starts no service.
        SharedPreferences.Editor edit = pref1.edit();
        if (!pref1.contains("rotation_select")) {
            edit.putInt("rotation_select", 2);
        }
        if (!pref1.contains("zenmen")) {
            edit.putBoolean("zenmen", true);
        }
        if (!pref1.contains("kirikaetyuu")) {
            edit.putBoolean("kirikaetyuu", false);
        }
        if (!pref1.contains("main_button")) {
            edit.putBoolean("main_button", false);
        }
        if (!pref1.contains("main_hyoujityuu")) {
            edit.putBoolean("main_hyoujityuu", true);
        }
        if (!pref1.contains("notification_select")) {
            edit.putInt("notification_select", 1);
        }
        if (!pref1.contains("access_prmsn_enable")) {
            edit.putBoolean("access_prmsn_enable", false);
        }
        if (!pref1.contains("app_betsu_jikkoutyuu")) {
            edit.putBoolean("app_betsu_jikkoutyuu", false);
        }
        if (!pref1.contains("charging")) {
            edit.putInt("charging", 0);
        }
        if (!pref1.contains("headphone")) {
            edit.putInt("headphone", 0);
        }
        if (!pref1.contains("current")) {
            edit.putInt("current", 2);
        }
        if (!pref1.contains("jyuudentyuu")) {
            edit.putBoolean("jyuudentyuu", false);
        }
        if (!pref1.contains("jacktyuu")) {
            edit.putBoolean("jacktyuu", false);
        }
        if (!pref1.contains("reviewzumi")) {
            edit.putBoolean("reviewzumi", false);
        }
        // reviewtime is stamped only on the first launch, since every later launch finds the key
        // present and leaves it unchanged.
        if (!pref1.contains("reviewtime")) {
            edit.putLong("reviewtime", System.currentTimeMillis());
        }
        // apply writes to disk asynchronously, but the values are already in memory, so the
        // getBoolean calls in set_Layout just below see the seeded defaults.
        edit.apply();
        // Must follow the pref1 assignment and the defaults, since set_Layout reads main_button
        // from pref1 at once.
        set_Layout();
    }

    /**
     * Binds the current layout's views and listeners and brings the services in line with
     * main_button. onCreate and onConfigurationChanged call it after each setContentView, so it
     * can run many times for one activity instance.
     */
    public void set_Layout() {
        btnMore = (ImageView) findViewById(R.id.btnMore);
        btnMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is built anew on each tap of the more button, so every opening gets a
                // fresh view tree and fresh listeners.
                LayoutInflater inflater = (LayoutInflater) JUDHA_MainActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final PopupWindow pwindow = new PopupWindow();
                // A non-null background together with setOutsideTouchable(true) lets a tap outside
                // close the popup, and setFocusable(true) lets the back key close it too.
                pwindow.setBackgroundDrawable(new BitmapDrawable());
                View layout = inflater.inflate(R.layout.judha_more_layout, null);
                pwindow.setContentView(layout);

                // The share row has the view id llSetting. It opens a share chooser, and the rate
                // row opens the store page.
                LinearLayout llShare = (LinearLayout) layout.findViewById(R.id.llSetting);
                LinearLayout llRate = (LinearLayout) layout.findViewById(R.id.llRate);
                LinearLayout llMore = (LinearLayout) layout.findViewById(R.id.llMore);
                LinearLayout lyPrivacyPolicy = (LinearLayout) layout.findViewById(R.id.lyPrivacyPolicy);

                llShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        // The share text combines the app name from resources with a store address
                        // built from the package name.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Try this awesome application " + getResources().getString(R.string.app_name) + " .click the link to download now http://play.google.com/store/apps/details?id=" + getPackageName());
                        JUDHA_MainActivity.this.startActivity(Intent.createChooser(sendIntent, "Share using"));
                        pwindow.dismiss();
                    }
                });

                llRate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pwindow.dismiss();
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(myAppLinkToMarket);
                    }
                });

                llMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the address held in the string resource named more; this row
                        // leaves the popup open, unlike the other three rows.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.more)));
                        startActivity(intent);
                    }
                });

                lyPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pwindow.dismiss();
                        // Closes the popup first, then opens the privacy policy screen using the
                        // application context.
                        Intent intent = new Intent(getApplicationContext(), JUDHA_PrivacyPolicy.class);
                        startActivity(intent);
                    }
                });
                pwindow.setFocusable(true);
                pwindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                pwindow.setOutsideTouchable(true);
                // Anchors the popup below the more button, shifted 20 pixels down and not shifted
                // sideways.
                pwindow.showAsDropDown(v, 0, 20);
            }
        });

        img_btn_on_off = (ImageButton) findViewById(R.id.img_btn_on_off);
        img_btn_rotate = (ImageButton) findViewById(R.id.img_btn_rotate);
        img_btn_notification = (ImageButton) findViewById(R.id.img_btn_notification);
        img_btn_per_app = (ImageButton) findViewById(R.id.img_btn_per_app);
        img_btn_special = (ImageButton) findViewById(R.id.img_btn_special);

        // Brings the services in line with the saved switch. onCreate seeds main_button, so the
        // default true matters only if the key were missing. When the switch is on, both services
        // are started only if the rotation service is not running already, so a layout rebuild
        // after rotation does not send another start.
        if (pref1.getBoolean("main_button", true)) {
            img_btn_on_off.setImageResource(R.drawable.on_switch2);
            if(!isRotationServiceRunning()){
            try {
                startService(new Intent(getApplicationContext(), JUDHA_Rotation_Service.class));
            } catch (Exception e) {
            }
            try {
                startService(new Intent(getApplicationContext(), JUDHA_Notification_Service.class));
            } catch (Exception e) {
            }
            }
        }

        // Switch off: both services are stopped, but only when the rotation service is found
        // running; the notification service is not checked separately and follows the rotation
        // service's state.
        if (!pref1.getBoolean("main_button", true)) {
            img_btn_on_off.setImageResource(R.drawable.off_switch2);
            if(isRotationServiceRunning()){
            try {
                stopService(new Intent(getApplicationContext(), JUDHA_Rotation_Service.class));
            } catch (Exception e) {
                e.getStackTrace();
            }
            try {
                stopService(new Intent(getApplicationContext(), JUDHA_Notification_Service.class));
            } catch (Exception e) {
                e.getStackTrace();
            }
            }
        }
        // The switch handler keeps this activity and reads pref1 and overlay_permission through
        // it.
        img_btn_on_off.setOnClickListener(new on_off(this));

        img_btn_rotate.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // First place the static pref is assigned; the row handlers below and
                // restartServices depend on it.
                pref = getSharedPreferences("main_rotation", Context.MODE_MULTI_PROCESS);
                dialog_rotate = new Dialog(JUDHA_MainActivity.this);
                dialog_rotate.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog_rotate.setContentView(R.layout.judha_dialog_rotation1_new);
                dialog_rotate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                layout1 = (LinearLayout) dialog_rotate.findViewById(R.id.layout_1);
                layout2 = (LinearLayout) dialog_rotate.findViewById(R.id.layout_2);
                layout3 = (LinearLayout) dialog_rotate.findViewById(R.id.layout_3);
                layout4 = (LinearLayout) dialog_rotate.findViewById(R.id.layout_4);
                layout5 = (LinearLayout) dialog_rotate.findViewById(R.id.layout_5);
                layout6 = (LinearLayout) dialog_rotate.findViewById(R.id.layout_6);
                layout7 = (LinearLayout) dialog_rotate.findViewById(R.id.layout_7);
                layout8= (LinearLayout) dialog_rotate.findViewById(R.id.layout_8);
                img_rotate1 = (ImageView) dialog_rotate.findViewById(R.id.img_rotate1);
                img_rotate2 = (ImageView) dialog_rotate.findViewById(R.id.img_rotate2);
                img_rotate3 = (ImageView) dialog_rotate.findViewById(R.id.img_rotate3);
                img_rotate4 = (ImageView) dialog_rotate.findViewById(R.id.img_rotate4);
                img_rotate5 = (ImageView) dialog_rotate.findViewById(R.id.img_rotate5);
                img_rotate6 = (ImageView) dialog_rotate.findViewById(R.id.img_rotate6);
                img_rotate7 = (ImageView) dialog_rotate.findViewById(R.id.img_rotate7);
                img_rotate8 = (ImageView) dialog_rotate.findViewById(R.id.img_rotate8);

                // Marks the radio image that matches the stored rotation_select. Values map to
                // rows as 0 to row 1, 2 to row 2, 4 to row 3, 5 to row 4, 6 to row 5, 7 to row 6,
                // 8 to row 7 and 9 to row 8. Any other value, such as 1 or 3, matches no branch
                // and every image keeps its layout default.
                if (pref.getInt("rotation_select", 2) == 0) {
                    img_rotate1.setImageResource(R.drawable.radio_btn_pressed);
                    img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);
                }
                if (pref.getInt("rotation_select", 2) == 2) {
                    img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate2.setImageResource(R.drawable.radio_btn_pressed);
                    img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);
                }
                if (pref.getInt("rotation_select", 2) == 4) {
                    img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate3.setImageResource(R.drawable.radio_btn_pressed);
                    img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);
                }
                if (pref.getInt("rotation_select", 2) == 5) {
                    img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate4.setImageResource(R.drawable.radio_btn_pressed);
                    img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);
                }
                if (pref.getInt("rotation_select", 2) == 6) {
                    img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate5.setImageResource(R.drawable.radio_btn_pressed);
                    img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);
                }
                if (pref.getInt("rotation_select", 2) == 7) {
                    img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate6.setImageResource(R.drawable.radio_btn_pressed);
                    img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);
                }
                if (pref.getInt("rotation_select", 2) == 8) {
                    img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate7.setImageResource(R.drawable.radio_btn_pressed);
                    img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);

                }
                if (pref.getInt("rotation_select", 2) == 9) {
                    img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate8.setImageResource(R.drawable.radio_btn_pressed);
                    img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                    img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);
                }
                // All eight rows follow these steps with their own value. While kirikaetyuu is
                // true the tap is ignored and the dialog stays open. Otherwise the old
                // rotation_select is copied into rotation_value before the new one is written, in
                // one apply; with 2 stored, tapping row 1 leaves rotation_value 2 and
                // rotation_select 0. Then the dialog closes and restartServices applies the
                // choice.
                layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!pref.getBoolean("kirikaetyuu", false)) {
                            img_rotate1.setImageResource(R.drawable.radio_btn_pressed);
                            img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);
                            SharedPreferences.Editor edit = pref.edit();
                            edit.putInt("rotation_value", pref.getInt("rotation_select", 2));
                            edit.putInt("rotation_select", 0);
                            edit.apply();
                            dialog_rotate.dismiss();
                            // restartServices reads main_button from pref to decide between
                            // restarting and stopping the services.
                            restartServices();
                        }
                    }
                });
                layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!pref.getBoolean("kirikaetyuu", false)) {
                            img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate2.setImageResource(R.drawable.radio_btn_pressed);
                            img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);

                            // Picking the row that is already selected still rewrites both keys
                            // and restarts the services; with 2 stored, row 2 sets rotation_value
                            // and rotation_select both to 2.
                            SharedPreferences.Editor edit = pref.edit();
                            edit.putInt("rotation_value", pref.getInt("rotation_select", 2));
                            edit.putInt("rotation_select", 2);
                            edit.apply();
                            restartServices();
                            dialog_rotate.dismiss();
                        }
                    }
                });
                layout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!pref.getBoolean("kirikaetyuu", false)) {
                            img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate3.setImageResource(R.drawable.radio_btn_pressed);
                            img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);

                            SharedPreferences.Editor edit = pref.edit();
                            edit.putInt("rotation_value", pref.getInt("rotation_select", 2));
                            // Row 3 stores 4, not 3; the row-to-value mapping never writes 1 or 3.
                            edit.putInt("rotation_select", 4);
                            edit.apply();
                            restartServices();

                            dialog_rotate.dismiss();
                        }
                    }
                });
                layout4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!pref.getBoolean("kirikaetyuu", false)) {
                            img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate4.setImageResource(R.drawable.radio_btn_pressed);
                            img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);

                            SharedPreferences.Editor edit = pref.edit();
                            edit.putInt("rotation_value", pref.getInt("rotation_select", 2));
                            // Row 4 stores 5, one more than its row number, as do rows 5 to 8.
                            edit.putInt("rotation_select", 5);
                            edit.apply();
                            restartServices();

                            dialog_rotate.dismiss();

                        }
                    }
                });
                layout5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!pref.getBoolean("kirikaetyuu", false)) {
                            img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate5.setImageResource(R.drawable.radio_btn_pressed);
                            img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);

                            SharedPreferences.Editor edit = pref.edit();
                            edit.putInt("rotation_value", pref.getInt("rotation_select", 2));
                            edit.putInt("rotation_select", 6);
                            edit.apply();
                            restartServices();

                            dialog_rotate.dismiss();

                        }
                    }
                });
                layout6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!pref.getBoolean("kirikaetyuu", false)) {
                            img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate6.setImageResource(R.drawable.radio_btn_pressed);
                            img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);

                            SharedPreferences.Editor edit = pref.edit();
                            edit.putInt("rotation_value", pref.getInt("rotation_select", 2));
                            edit.putInt("rotation_select", 7);
                            edit.apply();
                            restartServices();

                            dialog_rotate.dismiss();
                        }
                    }
                });
                layout7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!pref.getBoolean("kirikaetyuu", false)) {
                            img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate7.setImageResource(R.drawable.radio_btn_pressed);
                            img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);

                            SharedPreferences.Editor edit = pref.edit();
                            edit.putInt("rotation_value", pref.getInt("rotation_select", 2));
                            edit.putInt("rotation_select", 8);
                            edit.apply();
                            restartServices();

                            dialog_rotate.dismiss();
                        }
                    }
                });
                layout8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!pref.getBoolean("kirikaetyuu", false)) {
                            img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate8.setImageResource(R.drawable.radio_btn_pressed);
                            img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);

                            SharedPreferences.Editor edit = pref.edit();
                            edit.putInt("rotation_value", pref.getInt("rotation_select", 2));
                            // Row 8 stores 9, the highest value this dialog writes.
                            edit.putInt("rotation_select", 9);
                            edit.apply();
                            dialog_rotate.dismiss();
                            restartServices();
                        }
                    }
                });
                // The dialog is built again on every tap, so the layout and radio fields above
                // always refer to this latest instance.
                dialog_rotate.show();
            }
        });

        img_btn_notification.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Local final handle on main_rotation, so the row listeners below can capture it;
                // it names the same file as pref1.
                final SharedPreferences prefs = getSharedPreferences("main_rotation", MODE_MULTI_PROCESS);
                dialog_notification = new Dialog(JUDHA_MainActivity.this);
                dialog_notification.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                // FLAG_FULLSCREEN hides the status bar while this dialog is on screen.
                dialog_notification.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog_notification.setContentView(R.layout.judha_dialog_notification_new);
                dialog_notification.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                layout_notifi1 = (LinearLayout) dialog_notification.findViewById(R.id.layout_notifi1);
                layout_notifi2 = (LinearLayout) dialog_notification.findViewById(R.id.layout_notifi2);
                layout_notifi3 = (LinearLayout) dialog_notification.findViewById(R.id.layout_notifi3);
                img_notifi1 = (ImageView) dialog_notification.findViewById(R.id.img_notifi1);
                img_notifi2 = (ImageView) dialog_notification.findViewById(R.id.img_notifi2);
                img_notifi3 = (ImageView) dialog_notification.findViewById(R.id.img_notifi3);

                // The stored notification_select is compared with 1, 2 and 3; a value outside that
                // range leaves all three images at their layout default.
                if (prefs.getInt("notification_select", 1) == 1) {
                    img_notifi1.setImageResource(R.drawable.radio_btn_pressed);
                    img_notifi2.setImageResource(R.drawable.radio_btn_unpressed);
                    img_notifi3.setImageResource(R.drawable.radio_btn_unpressed);
                }
                if (prefs.getInt("notification_select", 1) == 2) {
                    img_notifi2.setImageResource(R.drawable.radio_btn_pressed);
                    img_notifi1.setImageResource(R.drawable.radio_btn_unpressed);
                    img_notifi3.setImageResource(R.drawable.radio_btn_unpressed);
                }
                if (prefs.getInt("notification_select", 1) == 3) {
                    img_notifi3.setImageResource(R.drawable.radio_btn_pressed);
                    img_notifi2.setImageResource(R.drawable.radio_btn_unpressed);
                    img_notifi1.setImageResource(R.drawable.radio_btn_unpressed);
                }

                layout_notifi1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each notification row saves its value (1, 2 or 3) and moves the radio
                        // mark. When main_button is on, it stops and starts the notification
                        // service again so the service gets a fresh start after the change. When
                        // main_button is off, only the saved choice changes and the service stays
                        // stopped.
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putInt("notification_select", 1);
                        edit.apply();
                        img_notifi1.setImageResource(R.drawable.radio_btn_pressed);
                        img_notifi2.setImageResource(R.drawable.radio_btn_unpressed);
                        img_notifi3.setImageResource(R.drawable.radio_btn_unpressed);
                        if (prefs.getBoolean("main_button", true)) {

                            try {
                                stopService(new Intent(getApplicationContext(), JUDHA_Notification_Service.class));
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                            try {
                                startService(new Intent(getApplicationContext(), JUDHA_Notification_Service.class));
                            } catch (Exception e) {
                                e.getStackTrace();
                            }

                        }
                        dialog_notification.dismiss();
                    }

                });
                layout_notifi2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putInt("notification_select", 2);
                        edit.apply();
                        img_notifi2.setImageResource(R.drawable.radio_btn_pressed);
                        img_notifi1.setImageResource(R.drawable.radio_btn_unpressed);
                        img_notifi3.setImageResource(R.drawable.radio_btn_unpressed);
                        if (prefs.getBoolean("main_button", true)) {

                            try {
                                stopService(new Intent(getApplicationContext(), JUDHA_Notification_Service.class));
                            } catch (Exception e) {
                                e.getStackTrace();
                            }

                            try {
                                startService(new Intent(getApplicationContext(), JUDHA_Notification_Service.class));
                            } catch (Exception e) {
                                e.getStackTrace();
                            }

                        }
                        dialog_notification.dismiss();

                    }

                });
                layout_notifi3.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putInt("notification_select", 3);
                        edit.apply();
                        img_notifi3.setImageResource(R.drawable.radio_btn_pressed);
                        img_notifi2.setImageResource(R.drawable.radio_btn_unpressed);
                        img_notifi1.setImageResource(R.drawable.radio_btn_unpressed);
                        if (prefs.getBoolean("main_button", true)) {

                            try {
                                stopService(new Intent(getApplicationContext(), JUDHA_Notification_Service.class));
                            } catch (Exception e) {
                                e.getStackTrace();
                            }

                            try {
                                startService(new Intent(getApplicationContext(), JUDHA_Notification_Service.class));
                            } catch (Exception e) {
                                e.getStackTrace();
                            }

                        }
                        dialog_notification.dismiss();

                    }

                });

                dialog_notification.show();
            }
        });
        img_btn_per_app.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Opens the per-app screen from the application context.
                Intent i = new Intent(getApplicationContext(), JUDHA_Per_App_AppActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);

            }
        });
        img_btn_special.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Opens the special screen the same way as the per-app button.
                Intent i = new Intent(getApplicationContext(), JUDHA_Special_Activity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
            }
        });
        // The receiver for ACTION_CLOSE_SYSTEM_DIALOGS. A layout rebuild replaces the one
        // registered before, and onDestroy unregisters it.
        try {
            if (obj_broadcast != null) unregisterReceiver(obj_broadcast);
            obj_broadcast = new CloseSystemDialogsReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            this.registerReceiver(obj_broadcast, filter);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Scans running services, with Integer.MAX_VALUE as no cap, for the rotation service by its
     * fully qualified class name. From API 26 getRunningServices returns only the caller's own
     * services, which covers this service since it sits in this package. Any exception yields
     * false, which makes set_Layout and onResume start the services.
     */
    private boolean isRotationServiceRunning() {
        try {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo ser : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (JUDHA_Rotation_Service.class.getName().equals(ser.service.getClassName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.getStackTrace();
        }
        return false;
    }
    /**
     * Applies a new rotation choice. With main_button on, it starts the device-rotate service,
     * then stops and starts the rotation service, then starts the notification service. The stop
     * has to come first: startService on a running service only delivers a new start to the
     * existing instance. With main_button off, it stops the rotation and notification services. It
     * reads the static pref, so it must run after the rotation dialog assigns it.
     */
    private void restartServices() {
        if (pref.getBoolean("main_button", true)) {
            try {
                startService(new Intent(getApplicationContext(), JUDHA_Device_Rotate_Service.class));
            } catch (Exception e) {
                e.getStackTrace();
            }
            try {
                stopService(new Intent(getApplicationContext(), JUDHA_Rotation_Service.class));
            } catch (Exception e) {
                e.getStackTrace();
            }
            try {
                startService(new Intent(getApplicationContext(), JUDHA_Rotation_Service.class));
            } catch (Exception e) {
                e.getStackTrace();
            }
            try {
                startService(new Intent(getApplicationContext(), JUDHA_Notification_Service.class));
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        // Nothing between the two reads changes main_button, so exactly one of the two branches
        // runs.
        if (!pref.getBoolean("main_button", true)) {
            try {
                stopService(new Intent(getApplicationContext(), JUDHA_Rotation_Service.class));
            } catch (Exception e) {
                e.getStackTrace();
            }
            try {
                stopService(new Intent(getApplicationContext(), JUDHA_Notification_Service.class));
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    /**
     * Finishes the activity it holds on any broadcast it receives. set_Layout registers it only
     * for ACTION_CLOSE_SYSTEM_DIALOGS, which the system sends when it asks transient windows to
     * close, for example on a home key press.
     */
    public class CloseSystemDialogsReceiver extends BroadcastReceiver {
        final JUDHA_MainActivity obj_main;

        public CloseSystemDialogsReceiver(JUDHA_MainActivity jac) {
            obj_main = jac;
        }

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            obj_main.finish();
        }
    }

    /**
     * Click handler of the on/off switch; it reads and writes all state through the activity it
     * was given.
     */
    class on_off implements View.OnClickListener {
        final JUDHA_MainActivity obj_main1;

        on_off(JUDHA_MainActivity jac) {
            obj_main1 = jac;
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onClick(View v) {
            // On to off: the image and main_button change first, then both services are stopped
            // and the notification with id 1 from this app is cancelled. The stops sit in separate
            // try blocks, so a failure stopping the rotation service still lets the notification
            // service stop.
            if (obj_main1.pref1.getBoolean("main_button", true)) {
                img_btn_on_off.setImageResource(R.drawable.off_switch2);

                SharedPreferences.Editor edit = obj_main1.pref1.edit();
                edit.putBoolean("main_button", false);
                edit.apply();
                try {
                    obj_main1.stopService(new Intent(obj_main1.getApplicationContext(), JUDHA_Rotation_Service.class));

                } catch (Exception e) {
                    e.getStackTrace();
                }
                try {
                    obj_main1.stopService(new Intent(obj_main1.getApplicationContext(), JUDHA_Notification_Service.class));
                    NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancel(1);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            } else {
                // When the overlay permission is missing, requestOverlayPermission sets
                // overlay_permission to false and only shows its dialog, so this branch leaves the
                // switch off. The switch is then turned on from the dialog's OK button or from
                // onActivityResult instead.
                obj_main1.requestOverlayPermission();
                // True here only when the permission was already held or the API is below 23; then
                // the switch turns on, main_button is saved and both services start within this
                // same click.
                if (obj_main1.overlay_permission) {
                    img_btn_on_off.setImageResource(R.drawable.on_switch2);
                    edit = obj_main1.pref1.edit();
                    edit.putBoolean("main_button", true);
                    edit.apply();
                    try {
                        obj_main1.startService(new Intent(obj_main1.getApplicationContext(), JUDHA_Rotation_Service.class));
                    } catch (Exception e) {

                    }
                    try {
                        obj_main1.startService(new Intent(obj_main1.getApplicationContext(), JUDHA_Notification_Service.class));
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * OK button of the overlay dialog, assigned again each time requestOverlayPermission builds
     * the dialog.
     */
    Button btn_overlay_per_ok;

    /**
     * Runs on first start and whenever the user comes back from settings, another screen or the
     * home screen, so the switch is checked against the permission each time.
     */
    @Override
    public void onResume() {

        super.onResume();

        try {
            // Paired with onStop, which writes false; the try block absorbs the case where pref1
            // is still null.
            SharedPreferences.Editor edit = pref1.edit();
            edit.putBoolean("main_hyoujityuu", true);
            edit.apply();
        } catch (Exception e) {

        }
        // overlay_permission has to be refreshed before it is read, because it may have been set
        // before the user left for the settings screen.
        try {
            refreshOverlayPermissionState();
            // With the permission present, the switch image follows main_button, and when it is on
            // both services are started unless the rotation service is already running.
            if (overlay_permission == true) {
                if (pref1.getBoolean("main_button", true)) {
                    img_btn_on_off.setImageResource(R.drawable.on_switch2);
                    if(!isRotationServiceRunning()){
                    try {
                        startService(new Intent(getApplicationContext(), JUDHA_Rotation_Service.class));
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    try {
                        startService(new Intent(getApplicationContext(), JUDHA_Notification_Service.class));
                    } catch (Exception e) {
                        e.getStackTrace();
                    }}
                }
                if (!pref1.getBoolean("main_button", true)) {
                    img_btn_on_off.setImageResource(R.drawable.off_switch2);
                }
            }
            // Without the permission, the switch is forced off and main_button is saved false,
            // even if the dialog's OK button had set it true. For example, a user who taps OK,
            // reaches the settings page and returns without granting ends up here with the switch
            // off.
            if (overlay_permission == false) {
                img_btn_on_off.setImageResource(R.drawable.off_switch2);
                edit = pref1.edit();
                edit.putBoolean("main_button", false);
                edit.apply();
            }

        }
        catch (Exception e){

        }
        // Closes any rotation or notification dialog left open; the exception from a dialog that
        // was never created is ignored.
        try {
            dialog_rotate.dismiss();
        } catch (Exception e) {
        }
        try {
            dialog_notification.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * True only when an active network exists and reports connected; no active network means a
     * null NetworkInfo and gives false. onCreate uses it to skip the consent check while offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Records consent as handled under isDone in the private consentpreff file, the same key
     * isConsentDone reads.
     */
    void setPref() {
        SharedPreferences.Editor editor = getSharedPreferences("consentpreff", MODE_PRIVATE).edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    /**
     * isDone defaults to false, so a fresh install or cleared data runs the consent check again on
     * the next online launch from the EEA.
     */
    boolean isConsentDone() {
        SharedPreferences prefs = getSharedPreferences("consentpreff", MODE_PRIVATE);
        return prefs.getBoolean("isDone", false);
    }

    private void goToMain() {


    }
}

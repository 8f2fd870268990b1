/*
 * Watches window-state changes, works out which activity is in front, and when the foreground
 * package changes, looks up that package's stored int (its index) in the "main_rotation"
 * preferences. When the index differs from the one last applied, it refreshes "rotation_value"
 * through get_rotation_val and restarts the rotation services with the index through
 * startRotationServices. In the charging case it instead copies "current" into "rotation_value"
 * and restarts with the charging index through get_charging_val. last_package_name and last_index
 * carry over between events. pref is assigned at the start of each event, so both helpers depend
 * on an event having arrived first.
 */
package com.bribera.ultimatescreenrotationcontrol;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;

public class JUDHA_Access extends AccessibilityService {
    /**
     * Index sent as the "number" extra by get_charging_val; it is kept between calls.
     */
    int val_Charging = 0 ;
    /**
     * Set per event when the charging path has already restarted the services, so that the second
     * restart with num_value is skipped.
     */
    boolean initial_set = false ;
    /**
     * Foreground package from the last handled event; further events from the same package are
     * ignored until another package comes to the front.
     */
    String last_package_name = "test" ;
    /**
     * Index for the current foreground package: its stored int, or 0 when the preferences hold no
     * entry for it.
     */
    int num_value = 0 ;
    /**
     * Index applied last; services restart only when a new package brings a different index. For
     * example, moving between two unlisted apps (0 to 0) does nothing.
     */
    int last_index = 0 ;
    /**
     * Null until the first accessibility event, then reassigned on every event.
     */
    private SharedPreferences pref = null;
    SharedPreferences.Editor edit;

    /**
     * Sets the service configuration at runtime: only window-state-changed events, generic
     * feedback, and on API 16 and above views marked not important for accessibility as well.
     */
    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        AccessibilityServiceInfo servicesinfo = new AccessibilityServiceInfo();
        servicesinfo.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;

        servicesinfo.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            servicesinfo.flags = AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS;
        }
        setServiceInfo(servicesinfo);
    }

    /**
     * Starts JUDHA_Device_Rotate_Service to apply "rotation_value". It then stops
     * JUDHA_Rotation_Service and starts it again, so that it begins anew with the "number" extra
     * set to num_value rather than only receiving another start command. The same extras go to
     * JUDHA_Notification_Service.
     */
    public void startRotationServices() {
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
        Intent intent = new Intent(getApplicationContext(), JUDHA_Rotation_Service.class);
        intent.putExtra("app_betsu_tekiyou", true);
        intent.putExtra("number", num_value);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(intent);

        Intent intent4 = new Intent(getApplicationContext(), JUDHA_Notification_Service.class);
        intent4.putExtra("app_betsu_tekiyou", true);
        intent4.putExtra("number", num_value);
        intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(intent4);
    }

    /**
     * Turns the stored charging code back into an index (0→0, 2→1, 4→2, 5→3 ... 9→7), the reverse
     * of the table in get_rotation_val, then restarts the services with it. A code with no match
     * leaves val_Charging at its previous value.
     */
    public void get_charging_val() {


        if (pref.getInt("charging", 0) == 0) {
            val_Charging = 0;
        }
        if (pref.getInt("charging", 0) == 2) {
            val_Charging = 1;
        }
        if (pref.getInt("charging", 0) == 4) {
            val_Charging = 2;
        }
        if (pref.getInt("charging", 0) == 5) {
            val_Charging = 3;
        }
        if (pref.getInt("charging", 0) == 6) {
            val_Charging = 4;
        }
        if (pref.getInt("charging", 0) == 7) {
            val_Charging = 5;
        }
        if (pref.getInt("charging", 0) == 8) {
            val_Charging = 6;
        }
        if (pref.getInt("charging", 0) == 9) {
            val_Charging = 7;
        }

        // Same restart sequence as startRotationServices, but it passes val_Charging as "number"
        // in place of num_value.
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

        Intent intent2 = new Intent(getApplicationContext(), JUDHA_Rotation_Service.class);
        intent2.putExtra("app_betsu_tekiyou", true);
        intent2.putExtra("number", val_Charging);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(intent2);

        Intent intent3 = new Intent(getApplicationContext(), JUDHA_Notification_Service.class);
        intent3.putExtra("app_betsu_tekiyou", true);
        intent3.putExtra("number", val_Charging);
        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(intent3);
    }
    @SuppressLint("WrongConstant")
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Fetched again on each event; with MODE_MULTI_PROCESS, values written by the app's other
        // components are read back in.
        pref = this.getSharedPreferences("main_rotation", Context.MODE_MULTI_PROCESS);
        try {
            // Nothing happens unless "main_button" (default true) and "access_prmsn_enable"
            // (default false) are both set.
            if (pref.getBoolean("main_button", true)) {
                if (pref.getBoolean("access_prmsn_enable", false)) {
                    if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                        // The event's package and class must resolve to a declared activity.
                        // Windows whose class is not one give null and are ignored.
                        ActivityInfo activityInfo = getActivityInfoOrNull(new ComponentName(event.getPackageName().toString(), event.getClassName().toString()));
                        if (activityInfo != null) {
                            // Only a change of foreground package is acted on; further window
                            // changes inside the same app are skipped.
                            if (!last_package_name.equals(activityInfo.packageName)) {
                                // The flag is cleared on every package change. It is set again
                                // below only when the new package has a nonzero index.
                                if (pref.getBoolean("app_betsu_jikkoutyuu", false)) {
                                    SharedPreferences.Editor editor2 = pref.edit();
                                    editor2.putBoolean("app_betsu_jikkoutyuu", false);
                                    editor2.apply();
                                }
                                last_package_name = activityInfo.packageName;

                                // A package is listed when the preferences hold a key equal to its
                                // package name.
                                if (pref.contains(activityInfo.packageName)) {
                                    num_value = pref.getInt(activityInfo.packageName, 0);
                                    // Example: from an app stored as 3 to another stored as 3
                                    // nothing restarts; from 3 to an app stored as 0 the services
                                    // restart.
                                    if(last_index != num_value){
                                        get_rotation_val();
                                        last_index = num_value;
                                        if(num_value != 0){
                                            SharedPreferences.Editor editor2 = pref.edit();
                                            editor2.putBoolean("app_betsu_jikkoutyuu", true);
                                            editor2.apply();
                                        }

                                        initial_set = false;

                                        // apply() updates the in-memory preferences at once, so
                                        // this test passes only when num_value is 0 and the flag
                                        // was not set just above.
                                        if (!pref.getBoolean("app_betsu_jikkoutyuu", false)) {
                                            // when app tekyou value are charging mode

                                            if (pref.getInt("charging", 0) != 0) {
                                                // Charging path: the "charging" code must be nonzero
                                                // and differ from "current" (default 2), and
                                                // "jyuudentyuu" must be true. Then "current" goes
                                                // into "rotation_value" and the services restart
                                                // with the charging index.
                                                if (pref.getInt("charging", 0) != pref.getInt("current", 2)) {

                                                    //>>> service are stop and restart
                                                    if (pref.getBoolean("jyuudentyuu", false)) {
                                                        initial_set = true;
                                                        SharedPreferences.Editor editor2 = pref.edit();
                                                        editor2.putInt("rotation_value", pref.getInt("current", 2));
                                                        editor2.apply();
                                                        get_charging_val();
                                                    }
                                                }
                                            }
                                        }
                                        // Only one restart runs per package change: the charging
                                        // one or the ordinary one.
                                        if(!initial_set){
                                            startRotationServices();

                                        }
                                    }
                                }
                                else{
                                    // Same steps as the listed-package branch with the index fixed
                                    // at 0. "app_betsu_jikkoutyuu" is false by this point, so the
                                    // charging test below is always reached.
                                    num_value = 0 ;
                                    if(last_index != num_value){
                                        get_rotation_val();
                                        last_index = num_value;

                                        initial_set = false;

                                        if (!pref.getBoolean("app_betsu_jikkoutyuu", false)) {
                                            // when app tekyou value are charging mode

                                            if (pref.getInt("charging", 0) != 0) {
                                                if (pref.getInt("charging", 0) != pref.getInt("current", 2)) {

                                                    //>>> service are stop and restart
                                                    if (pref.getBoolean("jyuudentyuu", false)) {
                                                        initial_set = true;
                                                        SharedPreferences.Editor editor2 = pref.edit();
                                                        editor2.putInt("rotation_value", pref.getInt("current", 2));
                                                        editor2.apply();
                                                        get_charging_val();
                                                    }
                                                }
                                            }
                                        }
                                        if(!initial_set){
                                            startRotationServices();

                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
//for get value
    public void get_rotation_val(){
        // Writes "rotation_value" from last_index. Index 0 takes the user's general choice
        // "rotation_select" (default 2) rather than a fixed code. Indices 1 to 7 give 2, 4, 5, 6,
        // 7, 8, 9; for example index 3 writes 5. Any other index leaves "rotation_value" as it
        // was.
        if(last_index == 0){
            edit = pref.edit();
            edit.putInt("rotation_value", pref.getInt("rotation_select",2));
            edit.apply();
        }
        if(last_index == 1){
            edit = pref.edit();
            edit.putInt("rotation_value", 2);
            edit.apply();
        }
        if(last_index == 2){
            edit = pref.edit();
            edit.putInt("rotation_value", 4);
            edit.apply();
        }
        if(last_index == 3){
            edit = pref.edit();
            edit.putInt("rotation_value", 5);
            edit.apply();
        }
        if(last_index == 4){
            edit = pref.edit();
            edit.putInt("rotation_value", 6);
            edit.apply();
        }
        if(last_index == 5){
            edit = pref.edit();
            edit.putInt("rotation_value", 7);
            edit.apply();
        }
        if(last_index == 6){
            edit = pref.edit();
            edit.putInt("rotation_value", 8);
            edit.apply();
        }
        if(last_index == 7){
            edit = pref.edit();
            edit.putInt("rotation_value", 9);
            edit.apply();
        }
    }

    /**
     * This service gives no ongoing feedback, so an interruption needs no action.
     */
    @Override
    public void onInterrupt() {
    }
    /**
     * Returns the declared activity entry for the component, or null when the package manager does
     * not know it as an activity.
     */
    private ActivityInfo getActivityInfoOrNull(ComponentName cn) {
        PackageManager packageManager = getPackageManager();
        ActivityInfo activityInfo;
        try {
            activityInfo = packageManager.getActivityInfo(cn, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return activityInfo;
    }
}

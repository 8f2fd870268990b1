/*
 * Reacts to power connect and disconnect broadcasts by recording the charging state in the shared
 * "main_rotation" preferences and, when a charging rotation is configured, switching the rotation
 * services. On connect it copies the "current" choice into "rotation_value", maps the "charging"
 * choice to an index and restarts the rotation and notification services with that index as the
 * "number" extra. On disconnect it copies the same value and restarts the services with no extras.
 * Both helpers rely on onReceive having set context and pref1 first.
 */
package com.bribera.ultimatescreenrotationcontrol;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class JUDHA_PowerConnect_StateReceiver extends BroadcastReceiver {

    Context context;
    int rotate_value = 0;

    private SharedPreferences pref1 = null;
    SharedPreferences.Editor edit;

    /**
     * Maps the stored "charging" choice to a service index; for example, 5 gives 3. Any other
     * stored value leaves rotate_value as it was. The rotation and notification services are then
     * restarted with that index.
     */
    @SuppressLint("WrongConstant")
    public void applychargingRotation()
    {
        // Each check reads the preference again. The compared values are distinct, so at most one
        // branch assigns.
        if(pref1.getInt("charging", 0) == 0)
        {
            rotate_value = 0;
        }

        if(pref1.getInt("charging", 0) == 2)
        {
            rotate_value = 1;
        }

        if(pref1.getInt("charging", 0) == 4)
        {
            rotate_value = 2;
        }

        if(pref1.getInt("charging", 0) == 5)
        {
            rotate_value = 3;
        }

        if(pref1.getInt("charging", 0) == 6)
        {
            rotate_value = 4;
        }

        if(pref1.getInt("charging", 0) == 7)
        {
            rotate_value = 5;
        }

        if(pref1.getInt("charging", 0) == 8)
        {
            rotate_value = 6;
        }

        if(pref1.getInt("charging", 0) == 9)
        {
            rotate_value = 7;
        }

        try {
            // The device rotate service is started first. The rotation service is then stopped and
            // started again, so it begins afresh from the intent carrying the new extras.
            Intent intent0 = new Intent(context.getApplicationContext(), JUDHA_Device_Rotate_Service.class);
            context.startService(intent0);
        } catch(Exception e) {
            e.getStackTrace();
        }

        try {

            Intent intent0 = new Intent(context.getApplicationContext(), JUDHA_Rotation_Service.class);
            context.stopService(intent0);
        } catch(Exception e) {

            e.getStackTrace();
        }

        // Unlike the steps above, these two starts are not inside a try, so an exception here
        // propagates out of onReceive.
        Intent intent_rotation = new Intent(context.getApplicationContext(), JUDHA_Rotation_Service.class);
        intent_rotation.putExtra("app_betsu_tekiyou", true);
        intent_rotation.putExtra("number", rotate_value);
        intent_rotation.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent_rotation);

        Intent  intent4 = new Intent(context.getApplicationContext(), JUDHA_Notification_Service.class);
        intent4.putExtra("app_betsu_tekiyou", true);
        intent4.putExtra("number", rotate_value);
        intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent4);
    }

    /**
     * Runs the same sequence as applychargingRotation, but the rotation and notification services
     * get no "number" or "app_betsu_tekiyou" extras. Each step has its own try, so one failure
     * does not stop the rest.
     */
    public void restartServices()
    {
        try {
            Intent intent0 = new Intent(context.getApplicationContext(), JUDHA_Device_Rotate_Service.class);

            context.startService(intent0);
        } catch(Exception e) {
            e.getStackTrace();
        }

        try {

            Intent intent0 = new Intent(context.getApplicationContext(), JUDHA_Rotation_Service.class);
            context.stopService(intent0);
        } catch(Exception e) {

            e.getStackTrace();
        }

        try {

            Intent intent = new Intent(context.getApplicationContext(), JUDHA_Rotation_Service.class);
            context.startService(intent);
        } catch(Exception e) {

            e.getStackTrace();
        }

        try {

            Intent intent = new Intent(context.getApplicationContext(), JUDHA_Notification_Service.class);
            context.startService(intent);
        } catch(Exception e) {

            e.getStackTrace();
        }
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onReceive(Context context, Intent intent) {

        // Stored for the helper methods; pref1 is reopened on every broadcast.
        this.context = context;

        pref1 = this.context.getSharedPreferences("main_rotation", Context.MODE_MULTI_PROCESS);

        // The intent must carry an action. "jyuudentyuu" is written for both events whatever the
        // settings checked below.
        if (intent.getAction().equals("android.intent.action.ACTION_POWER_CONNECTED")) {

            edit = pref1.edit();
            edit.putBoolean("jyuudentyuu", true);
            edit.apply();
        }

        if (intent.getAction().equals("android.intent.action.ACTION_POWER_DISCONNECTED")) {

            edit = pref1.edit();
            edit.putBoolean("jyuudentyuu", false);
            edit.apply();
        }

        // Nothing switches unless the app is switched on ("main_button"; a missing key counts as
        // on), no per-app rotation is running, and a charging rotation other than 0 is chosen.
        if(pref1.getBoolean("main_button", true))
        {



            // While "app_betsu_jikkoutyuu" is true, nothing is switched.
            if (pref1.getBoolean("app_betsu_jikkoutyuu", false)) {

            } else {

                if(pref1.getInt("charging",0) == 0)
                {

                } else {

                    // On connect, switching is skipped when the charging choice equals "current"
                    // (default 2).
                    if(pref1.getInt("charging",0) == pref1.getInt("current",2)) {

                    } else {

                        // Example: with charging 4 and current 2, a connect sets rotation_value to
                        // 2; applychargingRotation then maps 4 to index 2 and restarts the
                        // services with number 2.
                        if (intent.getAction().equals("android.intent.action.ACTION_POWER_CONNECTED")) {

                            edit = pref1.edit();
                            edit.putInt("rotation_value", pref1.getInt("current", 2));
                            edit.apply();
                            applychargingRotation();
                        }
                    }


                    // Disconnect is handled even when "charging" equals "current", as long as
                    // "charging" is not 0.
                    if (intent.getAction().equals("android.intent.action.ACTION_POWER_DISCONNECTED")) {

                        edit = pref1.edit();
                        edit.putInt("rotation_value", pref1.getInt("current", 2));
                        edit.apply();

                        restartServices();
                    }
                }
            }
        }
    }
}

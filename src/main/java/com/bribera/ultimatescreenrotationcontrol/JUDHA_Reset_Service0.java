/*
 * Sets the stored rotation choice to 0 and restarts the rotation-related services. It copies the
 * previous "rotation_select" into "rotation_value" and sets "kirikaetyuu". It then starts the
 * device rotate service, restarts the rotation service and starts the notification service. If
 * "main_hyoujityuu" is set it reopens the main screen, and finally it stops itself.
 */
package com.bribera.ultimatescreenrotationcontrol;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

public class JUDHA_Reset_Service0 extends Service {


    private SharedPreferences pref1 = null;


    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        pref1 = getSharedPreferences("main_rotation", MODE_MULTI_PROCESS);

        SharedPreferences.Editor edit = pref1.edit();
        // The old selection is read before it is overwritten. Example: a stored selection of 4
        // gives rotation_value 4 and rotation_select 0; with no stored selection, both become 0.
        edit.putInt("rotation_value", pref1.getInt("rotation_select", 0));
        edit.putInt("rotation_select", 0);
        edit.putBoolean("kirikaetyuu", true);
        edit.apply();

        try {
            Intent intent_device_rotate = new Intent(JUDHA_Reset_Service0.this.getApplicationContext(), JUDHA_Device_Rotate_Service.class);
            startService(intent_device_rotate);
        } catch(Exception e) {
            e.getStackTrace();
        }

        try {

            // The rotation service is stopped here before being started again, so it starts anew
            // after the preference writes above.
            Intent intent0 = new Intent(JUDHA_Reset_Service0.this.getApplicationContext(), JUDHA_Rotation_Service.class);
            stopService(intent0);
        } catch(Exception e) {

            e.getStackTrace();
        }

        try {

            Intent intent_rotation = new Intent(JUDHA_Reset_Service0.this.getApplicationContext(), JUDHA_Rotation_Service.class);
            startService(intent_rotation);
        } catch(Exception e) {
            e.getStackTrace();
        }

        try {

            Intent  intent_notification = new Intent(JUDHA_Reset_Service0.this.getApplicationContext(), JUDHA_Notification_Service.class);
            startService(intent_notification);
        } catch(Exception e) {
            e.getStackTrace();
        }

        if(pref1.getBoolean("main_hyoujityuu", false)) {

            Intent intent_main_activity = new Intent(JUDHA_Reset_Service0.this.getApplicationContext(), JUDHA_MainActivity.class);
            // An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
            intent_main_activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent_main_activity);
        }

        try {

            // The service stops after one pass; each new start repeats the whole sequence.
            stopSelf();

        } catch(Exception e) { e.getStackTrace(); }
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

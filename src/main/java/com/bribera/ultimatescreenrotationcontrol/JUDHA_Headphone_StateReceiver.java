/*
 * Reacts to headset plug broadcasts. It tracks plug state in headset_plugged, stores it as
 * "jacktyuu", and restarts the rotation services when "main_button" is on and
 * "app_betsu_jikkoutyuu" is off. On plug-in with a nonzero "headphone" code that differs from
 * "current", it copies "current" into "rotation_value" and calls applyHeadphoneValue, which sends
 * the code's index as "number". On unplug with a nonzero code, it copies "current" and calls
 * restartServices without extras. onReceive sets context and pref, and both helpers depend on
 * them.
 */
package com.bribera.ultimatescreenrotationcontrol;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;

public class JUDHA_Headphone_StateReceiver extends BroadcastReceiver {
     /**
      * Index derived from the "headphone" code; an unmatched code keeps the previous value.
      */
     int value_headphone  = 0  ;
     /**
      * Only a change from the stored state is handled; a repeated broadcast of the same state does
      * nothing.
      */
     boolean headset_plugged = false ;
     /**
      * Receiver context from the latest broadcast, used by both helpers.
      */
     Context context ;
     private SharedPreferences pref = null;

    /**
     * Maps the "headphone" code to an index: 0 to 0, 2 to 1, 4 to 2, then 5 to 9 to 3 to 7; for
     * example code 6 gives 4. It then restarts the services with that index, in the same order as
     * JUDHA_Access.
     */
    @SuppressLint("WrongConstant")
    public void applyHeadphoneValue() {

        if (pref.getInt("headphone", 0) == 0){
            value_headphone = 0 ;
        }
        if (pref.getInt("headphone", 0) == 2){
            value_headphone = 1 ;
        }
        if (pref.getInt("headphone", 0) == 4){
            value_headphone = 2 ;
        }
        if (pref.getInt("headphone", 0) == 5){
            value_headphone = 3 ;
        }
        if (pref.getInt("headphone", 0) == 6){
            value_headphone = 4 ;
        }if (pref.getInt("headphone", 0) == 7){
            value_headphone = 5 ;
        }
        if (pref.getInt("headphone", 0) == 8){
            value_headphone = 6 ;
        }
    if (pref.getInt("headphone", 0) == 9){
        value_headphone = 7 ;
    }

        try {
            context.startService(new Intent(context.getApplicationContext(), JUDHA_Device_Rotate_Service.class));
        } catch (Exception e) {
            e.getStackTrace();
        }

        try {
            context.stopService(new Intent(context.getApplicationContext(), JUDHA_Rotation_Service.class));
        } catch (Exception e) {
            e.getStackTrace();
        }

        Intent intent2 = new Intent(context.getApplicationContext(), JUDHA_Rotation_Service.class);
        intent2.putExtra("app_betsu_tekiyou", true);
        intent2.putExtra("number", value_headphone);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent2);
        Intent intent4 = new Intent(context.getApplicationContext(), JUDHA_Notification_Service.class);
        intent4.putExtra("app_betsu_tekiyou", true);
        intent4.putExtra("number",value_headphone);
        intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent4);
    }


    /**
     * Same start, stop and start order as applyHeadphoneValue, but the intents carry no "number"
     * or "app_betsu_tekiyou" extras.
     */
    public void restartServices(){
        try {
            context.startService(new Intent(context.getApplicationContext(), JUDHA_Device_Rotate_Service.class));
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            context.stopService(new Intent(context.getApplicationContext(), JUDHA_Rotation_Service.class));
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            context.startService(new Intent(context.getApplicationContext(), JUDHA_Rotation_Service.class));
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            context.startService(new Intent(context.getApplicationContext(), JUDHA_Notification_Service.class));
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onReceive(Context context1, Intent intent) {
        String action = intent.getAction();
        if (null != action ) {
            if (action == AudioManager.ACTION_HEADSET_PLUG){
                    this.context = context1;
                    // The platform sends 0 for unplugged and 1 for plugged. A missing extra gives
                    // -1, which matches neither branch.
                    int state = intent.getIntExtra("state", -1);
                    if (state == 0 ) {
                        if (headset_plugged){
                            pref = this.context.getSharedPreferences("main_rotation", Context.MODE_MULTI_PROCESS);
                            headset_plugged = false;

                            SharedPreferences.Editor editor = pref.edit();
                            editor.putBoolean("jacktyuu", false);
                            editor.apply();

                            if (pref.getBoolean("main_button", true)){
                                if(!pref.getBoolean("app_betsu_jikkoutyuu", false) ){
                                // state is already 0 in this branch; only a nonzero "headphone"
                                // code triggers the restart.
                                if (pref.getInt("headphone", 0) != 0 && state == 0){
                                        SharedPreferences.Editor editor2 = pref.edit();
                                        editor2.putInt("rotation_value", pref.getInt("current", 2));
                                        editor2.apply();
                                        restartServices();
                                    }
                                }
                            }

                        }

                    } else if (state > 0) {
                        if (!headset_plugged){
                            pref = this.context.getSharedPreferences("main_rotation", Context.MODE_MULTI_PROCESS);
                            headset_plugged = true;

                            SharedPreferences.Editor editor = pref.edit();
                            editor.putBoolean("jacktyuu", true);
                            editor.apply();

                            if (pref.getBoolean("main_button", true)){
                                if(!pref.getBoolean("app_betsu_jikkoutyuu", false) ){

                                    if (pref.getInt("headphone", 0) != 0){
                                        // An unplug copies "current" back regardless, but a
                                        // plug-in restarts only when the headphone code differs
                                        // from it.
                                        if (pref.getInt("headphone", 0) != pref.getInt("current", 2)){
                                            if (state > 0 ) {

                                               SharedPreferences.Editor editor2 = pref.edit();
                                                editor2.putInt("rotation_value", pref.getInt("current", 2));
                                                editor2.apply();

                                                applyHeadphoneValue();


                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
        }
    }
}

/*
 * Restarts the rotation and notification services after this app's package is replaced. This
 * happens only when "main_button" is true (the default) and the rotation service is not found
 * among the running services. Detection uses the same class-name scan of ActivityManager's running
 * services as the startup receiver.
 */
package com.bribera.ultimatescreenrotationcontrol;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class JUDHA_UpdateBroadcastReceiver extends BroadcastReceiver {
    Context context;
    private SharedPreferences pref = null;

    @Override
    @SuppressLint("WrongConstant")
    public void onReceive(Context con, Intent intent) {
        // A null action fails the equals check below, so nothing is started.
        String str = intent.getAction();
        this.context = con;
        pref = this.context.getSharedPreferences("main_rotation", Context.MODE_MULTI_PROCESS);
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(str)&& !isRotationServiceRunning()) {
            try {
                // The running check is repeated after the preference read. Any exception from the
                // read skips both starts.
                if (pref.getBoolean("main_button", true) && !isRotationServiceRunning()) {
                    //サービスが稼働していない場合
                      //回転サービス再起動
                    try{context.startService(new Intent(context.getApplicationContext(), JUDHA_Rotation_Service.class));
                    }catch(Exception ignored){ignored.getStackTrace();}
                      //通知サービス起動
                    try{context.startService(new Intent(context.getApplicationContext(), JUDHA_Notification_Service.class));
                    }catch(Exception ignored){ignored.getStackTrace();}}
            } catch (Exception ignored) {ignored.getStackTrace();}}}

    @SuppressLint("WrongConstant")
    private boolean isRotationServiceRunning() {
        try {
            for (ActivityManager.RunningServiceInfo info : ((ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
                if (info.service.getClassName().equals(JUDHA_Rotation_Service.class.getName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception ignored) {
            ignored.getStackTrace();
            // On failure the service is reported as not running.
            return false;
        }
    }
}

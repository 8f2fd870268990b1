/*
 * Starts the rotation and notification services when a broadcast arrives. It does nothing if the
 * rotation service is already running or if "main_button" is stored as false (the default is
 * true). Running status is found by scanning ActivityManager's running services for the rotation
 * service's class name.
 */
package com.bribera.ultimatescreenrotationcontrol;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class JUDHA_StartupReceiver extends BroadcastReceiver {
    Context context= null;
    private SharedPreferences pref1 = null;


    @SuppressLint("WrongConstant")
    @Override
    public void onReceive(Context con, Intent in){
        try{
            this.context = con;
            pref1 = context.getSharedPreferences("main_rotation", Context.MODE_MULTI_PROCESS);

            // This check runs before the preference read and again after it; a true result at
            // either point ends the method without starting anything.
            if(isRotationServiceRunning()){
                //既に動いていたらサービスは起動しない。
                return;}
            try{
                //スタートアップが許可されていなけばサービス起動しない。
                if(pref1.getBoolean("main_button", true) == false){
                    return;}
                if(isRotationServiceRunning()){
                    return;}
            }catch(Exception ignored){ignored.getStackTrace();
                // A failure while reading the preference also aborts, so services are started only
                // after a successful read.
                return;}

            //サービス起動
            try{
                context.startService(new Intent(context.getApplicationContext(),JUDHA_Rotation_Service.class));
            }catch(Exception ignored){ignored.getStackTrace();}

            //通知サービス起動
            try{
                context.startService(new Intent(context.getApplicationContext(), JUDHA_Notification_Service.class));
            }catch (Exception ignored){ignored.getStackTrace();}

        }catch (Exception ignored){ignored.getStackTrace();}   //←最終エラーキャッチ

    }
    //サービスが起動しているか
    @SuppressLint("WrongConstant")
    private boolean isRotationServiceRunning(){
        try{
            ActivityManager manager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for the whole list the system is willing to return, matched
            // by fully qualified class name.
            for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)){
                if(info.service.getClassName().equals(JUDHA_Rotation_Service.class.getName())){
                    return true;}}
            return false;
        }catch (Exception ignored){ignored.getStackTrace();}
        // Any exception is treated as "not running", which lets the caller go on to start the
        // services.
        return false;
    }
}

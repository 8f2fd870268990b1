/*
 * Switches the saved rotation choice to code 7 and restarts the overlay-based rotation service so
 * it applies that code. It keeps the previous "rotation_select" in "rotation_value" and raises
 * "kirikaetyuu". It then starts the device-rotate service, stops and restarts the rotation
 * service, and refreshes the notification service. If "main_hyoujityuu" is set it reopens the main
 * screen, and finally it stops itself.
 */
package com.bribera.ultimatescreenrotationcontrol;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

public class JUDHA_Reset_Service7 extends Service {
    private SharedPreferences pref1 = null;

    @Override
    public IBinder onBind(Intent in){
        return null;
    }

    @Override
    public void onCreate(){
        super.onCreate();
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent in, int fl, int id){
        //現在の設定値を更新
        pref1 = getSharedPreferences("main_rotation", MODE_MULTI_PROCESS);
        SharedPreferences.Editor ed =pref1.edit();
        // The old choice is copied before it is overwritten on the next line; if "rotation_select"
        // was never stored, the default 2 is saved as the previous value.
        ed.putInt("rotation_value",pref1.getInt("rotation_select",2));
        ed.putInt("rotation_select", 7); //←セットする値
        // The rotation service clears this flag 500 ms after each start, so it stays true only
        // while the switch is in progress.
        ed.putBoolean("kirikaetyuu", true);
        ed.apply();

        //デバイス回転サービスの起動
        try{
            startService(new Intent(getApplicationContext(), JUDHA_Device_Rotate_Service.class));
        }catch(Exception ignored){ignored.getStackTrace();}

        //一旦既存の回転サービスを停止
        try{
            // Stopping destroys the running instance, so the next start gets a fresh instance
            // whose layout_inflator is null and which rebuilds the overlay with code 7. A start
            // alone would reach the live instance, skip the rebuild and keep the old orientation.
            stopService(new Intent(getApplicationContext(), JUDHA_Rotation_Service.class));
        }catch(Exception ignored){ignored.getStackTrace();}

        //回転サービス再起動(新しい設定値で再起動)
        try{
            startService(new Intent(getApplicationContext(),JUDHA_Rotation_Service.class));
        }catch(Exception ignored){ignored.getStackTrace();}

        //通知のアイコンと表記を更新
        try{
            startService(new Intent(getApplicationContext(), JUDHA_Notification_Service.class));
        }catch (Exception ignored){ignored.getStackTrace();}

        //画面に表示されていたって場合は再表示する。
        if(pref1.getBoolean("main_hyoujityuu", false)){
            Intent intent=new Intent(getApplicationContext(),JUDHA_MainActivity.class);
            // NEW_TASK is needed because the activity is started from a service context rather
            // than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        //自身のサービスを終了
        try{
            stopSelf();
        }catch (Exception ignored){ignored.getStackTrace();}

        return Service.START_STICKY;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
}

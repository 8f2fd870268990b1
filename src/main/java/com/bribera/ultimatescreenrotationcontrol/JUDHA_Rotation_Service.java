/*
 * Fixes the screen orientation by adding a small overlay window whose
 * LayoutParams.screenOrientation carries the chosen orientation. Each start rechecks the overlay
 * permission. When the permission is held and the overlay is not yet built, it builds the window
 * parameters and takes the orientation either from the stored "rotation_select" or, in per-app
 * mode, from the intent's "number" extra. It records the applied code in "current", adds the view,
 * and after 500 ms clears "kirikaetyuu". Without the permission it shows a toast and stops both
 * the notification service and itself. onDestroy removes the overlay.
 */
package com.bribera.ultimatescreenrotationcontrol;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

public class JUDHA_Rotation_Service extends Service {
    /**
     * view, window_manager and layout_param are filled together on the first start that builds the
     * overlay, and onDestroy uses view and window_manager to remove it.
     */
    View view = null;
    WindowManager window_manager = null;
    WindowManager.LayoutParams layout_param = null;
    /**
     * A non-null inflater marks the overlay as already built, so later starts of the same instance
     * skip the whole setup block.
     */
    LayoutInflater layout_inflator = null;

    /**
     * Starts true and is changed only by updateOverlayPermission, so it stays true below API 23.
     */
    boolean overlay_permission = true;
    //特定のアプリにともなって起動した際は、このフラグを立てる。
    boolean per_app_mode = false;
    /**
     * Read only while the overlay is being built; the value from the first building start persists
     * for the life of the instance.
     */
    int rotate_value=0;

    private SharedPreferences pref1 = null;

    /**
     * Holds the service explicitly so that run can reach its pref1. pref1 is assigned in
     * onStartCommand before this task is posted, so it is set when the task runs.
     */
    class RotationResetTask implements Runnable {
        final JUDHA_Rotation_Service service;

        RotationResetTask(JUDHA_Rotation_Service service) {
            this.service = service;
        }

        @Override // java.lang.Runnable
        public void run() {
            //一旦フラグを下す。
            SharedPreferences.Editor editor = this.service.pref1.edit();
            editor.putBoolean("kirikaetyuu", false);
            editor.apply();
        }
    }

    /**
     * Refreshes overlay_permission on every start so that a permission revoked since the last start
     * is noticed.
     */
    public void updateOverlayPermission(){
        try{
            // Settings.canDrawOverlays exists only from API 23, so older versions leave the field
            // untouched.
            if(Build.VERSION.SDK_INT < 23){
                return;
            }else {
                if (Settings.canDrawOverlays(this)) {
                    //overlay許可あり
                    overlay_permission = true;
                } else {
                    //overlay許可無し
                    overlay_permission = false;
                }
            }
        }catch (Exception ignored){ignored.getStackTrace();}
    }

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
    //サービス開始時の処理
    public int onStartCommand(Intent in, int fl, int id){
        // Reopened on every start. RotationResetTask reads this field later, so it must be
        // assigned before the task is posted.
        pref1 = getSharedPreferences("main_rotation", MODE_MULTI_PROCESS);

        //一旦オーバーレイ許可の確認
        updateOverlayPermission();

        if(overlay_permission){
            // True only on the first start of this instance. Later starts skip the rebuild and
            // only re-post the reset task, so changing the orientation requires stopping and
            // restarting the service.
            if(layout_inflator==null){
                //アプリ別適用フラグの取得
                if(in != null){
                    // The per-app flag is taken only from the intent that builds the overlay;
                    // extras on later intents are ignored.
                    try{per_app_mode = in.getBooleanExtra("app_betsu_tekiyou",false);}catch (Exception ignored){ignored.getStackTrace();}}
                //オーバーレイ用のWindowManagerの設定
                layout_inflator = LayoutInflater.from(this);
                // Overlay windows use TYPE_PHONE below API 26 and TYPE_APPLICATION_OVERLAY from
                // API 26 on. FLAG_NOT_FOCUSABLE keeps the window from taking key input.
                if (Build.VERSION.SDK_INT < 26){
                    layout_param = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_PHONE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT);
                }else {
                    layout_param = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT);
                }
                layout_param.gravity = Gravity.TOP|Gravity.LEFT;
                layout_param.softInputMode= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                //アプリ固有の回転設定が無い場合
                if (!per_app_mode) {
                    // Global table: stored codes 0, 2, 4, 5, 6, 7, 8 and 9 map to UNSPECIFIED,
                    // SENSOR, LANDSCAPE, REVERSE_LANDSCAPE, SENSOR_LANDSCAPE, PORTRAIT,
                    // REVERSE_PORTRAIT and SENSOR_PORTRAIT, and the same code is written to
                    // "current". For example, 7 set by JUDHA_Reset_Service7 gives PORTRAIT and
                    // current=7, and an unset value defaults to 2, giving SENSOR. Codes outside
                    // the table leave screenOrientation at its default and leave "current"
                    // unchanged.
                    if (pref1.getInt("rotation_select",2) == 0){
                        layout_param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                        SharedPreferences.Editor ed = pref1.edit();
                        ed.putInt("current", 0);
                        ed.apply();}
                    if (pref1.getInt("rotation_select",2) == 2){
                        layout_param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                        SharedPreferences.Editor ed = pref1.edit();
                        ed.putInt("current", 2);ed.apply();}
                    if (pref1.getInt("rotation_select",2) == 4){
                        layout_param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        SharedPreferences.Editor ed = pref1.edit();
                        ed.putInt("current", 4);
                        ed.apply();}
                    if (pref1.getInt("rotation_select",2) == 5){
                        layout_param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        SharedPreferences.Editor ed = pref1.edit();
                        ed.putInt("current", 5);
                        ed.apply();}
                    if (pref1.getInt("rotation_select",2) == 6){
                        layout_param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                        SharedPreferences.Editor ed = pref1.edit();
                        ed.putInt("current", 6);
                        ed.apply();}
                    if (pref1.getInt("rotation_select",2) == 7){
                        layout_param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        SharedPreferences.Editor ed = pref1.edit();
                        ed.putInt("current", 7);
                        ed.apply();}
                    if (pref1.getInt("rotation_select",2) == 8){
                        layout_param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        SharedPreferences.Editor ed = pref1.edit();
                        ed.putInt("current", 8);
                        ed.apply();}
                    if (pref1.getInt("rotation_select",2) == 9){
                        layout_param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                        SharedPreferences.Editor ed = pref1.edit();
                        ed.putInt("current", 9); ed.apply();}}

                //アプリ固有の回転設定がある場合
                if(per_app_mode){
                    //回転設定値を取得
                    if(in != null){
                        // A missing "number" extra reads as 0, which selects the global table
                        // below.
                        try{rotate_value = in.getIntExtra("number",0);}catch (Exception ignored){ignored.getStackTrace();}}
                    // Per-app value 0 means "follow the global choice" and repeats the
                    // "rotation_select" table.
                    if (rotate_value == 0) {
                        if (pref1.getInt("rotation_select",2) == 0){
                            layout_param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                            SharedPreferences.Editor ed = pref1.edit();
                            ed.putInt("current", 0);
                            ed.apply();}
                        if (pref1.getInt("rotation_select",2) == 2){
                            layout_param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                            SharedPreferences.Editor ed = pref1.edit();
                            ed.putInt("current", 2);ed.apply();}
                        if (pref1.getInt("rotation_select",2) == 4){
                            layout_param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                            SharedPreferences.Editor ed = pref1.edit();
                            ed.putInt("current", 4);
                            ed.apply();}
                        if (pref1.getInt("rotation_select",2) == 5){
                            layout_param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                            SharedPreferences.Editor ed = pref1.edit();
                            ed.putInt("current", 5);
                            ed.apply();}
                        if (pref1.getInt("rotation_select",2) == 6){
                            layout_param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                            SharedPreferences.Editor ed = pref1.edit();
                            ed.putInt("current", 6);
                            ed.apply();}
                        if (pref1.getInt("rotation_select",2) == 7){
                            layout_param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            SharedPreferences.Editor ed = pref1.edit();
                            ed.putInt("current", 7);
                            ed.apply();}
                        if (pref1.getInt("rotation_select",2) == 8){
                            layout_param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                            SharedPreferences.Editor ed = pref1.edit();
                            ed.putInt("current", 8);
                            ed.apply();}
                        if (pref1.getInt("rotation_select", 2) == 9) {
                            layout_param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                            SharedPreferences.Editor ed = pref1.edit();
                            ed.putInt("current", 9);
                            ed.apply();}}

                    // Per-app numbering is shifted: 1 to 7 map to stored codes 2, 4, 5, 6, 7, 8
                    // and 9. For example, number 5 gives PORTRAIT and writes current=7. Any other
                    // value leaves the orientation at its default.
                    if (rotate_value == 1){
                        layout_param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                        SharedPreferences.Editor ed = pref1.edit();
                        ed.putInt("current", 2);ed.apply();}

                    if (rotate_value == 2) {
                        layout_param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        SharedPreferences.Editor ed = pref1.edit();
                        ed.putInt("current", 4);ed.apply();}

                    if (rotate_value == 3){
                        layout_param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        SharedPreferences.Editor ed = pref1.edit();
                        ed.putInt("current", 5);ed.apply();}

                    if (rotate_value == 4){
                        layout_param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                        SharedPreferences.Editor ed = pref1.edit();
                        ed.putInt("current", 6);ed.apply();}

                    if (rotate_value == 5){
                        layout_param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        SharedPreferences.Editor ed = pref1.edit();
                        ed.putInt("current", 7);ed.apply();}

                    if (rotate_value == 6){
                        layout_param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        SharedPreferences.Editor ed = pref1.edit();
                        ed.putInt("current", 8); ed.apply();}

                    if (rotate_value == 7){
                        layout_param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                        SharedPreferences.Editor ed = pref1.edit();
                        ed.putInt("current", 9);
                        ed.apply();}}

                // This gravity replaces the TOP|LEFT assigned earlier, so the overlay is placed at
                // the bottom left.
                layout_param.gravity = Gravity.BOTTOM|Gravity.LEFT;
                window_manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

                view = layout_inflator.inflate(R.layout.judha_rotation, null);
                // Adding the window is what makes the system apply the requested
                // screenOrientation.
                window_manager.addView(view,layout_param);
            }
            //0.5秒後にリセットを呼び出すスレッドを起動
            Handler handler = new Handler();
            // Posted on every start, including starts that skip the rebuild, so "kirikaetyuu" is
            // cleared about 500 ms after each start.
            handler.postDelayed(new RotationResetTask(this), 500);

        }else{
            //オーバーレイ許可が無い旨のトースト
            try{Toast.makeText(getApplicationContext(),getString(R.string.te0),Toast.LENGTH_LONG).show();
            }catch(Exception ignored){ignored.getStackTrace();}
            // No overlay will be shown, so the notification service is stopped together with this
            // service.
            try{stopService(new Intent(getApplicationContext(), JUDHA_Notification_Service.class));
            }catch (Exception ignored){ignored.getStackTrace();}
            try{stopSelf();
            }catch (Exception ignored){ignored.getStackTrace();}
        }

        return Service.START_STICKY;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        try{
            // If the overlay was never added, window_manager is null, and the resulting exception
            // is caught here.
            window_manager.removeView(view);
        }catch(Exception ignored){ignored.getStackTrace();}
    }

}

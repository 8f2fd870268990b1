/*
 * Applies a screen orientation by adding a small overlay window whose layout params carry a
 * screenOrientation read from "rotation_value". On each start, onStartCommand checks overlay
 * permission. With permission, it builds and adds the overlay only once per service instance, then
 * posts StopSelfRunnable to stop the service after 500 ms. onDestroy removes the view again.
 * Without permission the service stops at once.
 */
package com.bribera.ultimatescreenrotationcontrol;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public class JUDHA_Device_Rotate_Service extends Service {

    public JUDHA_Device_Rotate_Service(){

    }

    View view = null;
    WindowManager window_manager = null;
    WindowManager.LayoutParams layout_param = null;
    LayoutInflater layout_inflator = null;
    /**
     * Starts true, so below API 23, where the check returns early, the overlay is always
     * attempted.
     */
    boolean overlay_permission = true ;
    private SharedPreferences pref = null;

    /**
     * From API 23 the result of Settings.canDrawOverlays decides.
     */
    public void checkOverlayPermission(){
        try {
            if (Build.VERSION.SDK_INT < 23) {
                return;
            } else if (Settings.canDrawOverlays(this)) {
                overlay_permission = true;
            } else {
                overlay_permission = false;
            }
        }
        catch (Exception e) {
            e.getStackTrace();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            pref = getSharedPreferences("main_rotation", MODE_MULTI_PROCESS);
            checkOverlayPermission();
            if(overlay_permission){
                // layout_inflator doubles as a once-only guard. Further start commands before the
                // service stops neither re-read "rotation_value" nor add a second view.
                if(layout_inflator == null){
                    layout_inflator = LayoutInflater.from(this);
                    // Focus-free and non-modal, so touches outside the overlay reach the apps
                    // beneath. Codes: 0 unspecified, 2 sensor, 4/5 landscape/reverse, 6 sensor
                    // landscape, 7/8 portrait/reverse, 9 sensor portrait. The default 1 and any
                    // other code keep the params' own orientation. From API 26 an app overlay
                    // must use TYPE_APPLICATION_OVERLAY, as in JUDHA_Rotation_Service.
                    layout_param = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                            Build.VERSION.SDK_INT < 26 ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                            PixelFormat.TRANSLUCENT);

                    // for set the value for dantei
                    if (pref.getInt("rotation_value", 1) == 0){
                        layout_param.screenOrientation = SCREEN_ORIENTATION_UNSPECIFIED;
                    }
                    if (pref.getInt("rotation_value", 1) == 2){
                        layout_param.screenOrientation = SCREEN_ORIENTATION_SENSOR;
                    }
                    if (pref.getInt("rotation_value", 1) == 4){
                        layout_param.screenOrientation = SCREEN_ORIENTATION_LANDSCAPE;
                    }
                    if (pref.getInt("rotation_value", 1) == 5){
                        layout_param.screenOrientation = SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    }
                    if (pref.getInt("rotation_value", 1) == 6){
                        layout_param.screenOrientation = SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                    }
                    if (pref.getInt("rotation_value", 1) == 7){
                        layout_param.screenOrientation = SCREEN_ORIENTATION_PORTRAIT;
                    }
                    if (pref.getInt("rotation_value", 1) == 8){
                        layout_param.screenOrientation = SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    }
                    if (pref.getInt("rotation_value", 1) == 9){
                        layout_param.screenOrientation = SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                    }
                    // Gravity only places the WRAP_CONTENT view in the bottom-left corner.
                    layout_param.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    window_manager = ((WindowManager) getSystemService(WINDOW_SERVICE));
                    view = layout_inflator.inflate(R.layout.judha_rotation, null);
                    // The screenOrientation set above belongs to this window, so it applies only
                    // while the view stays attached.
                    window_manager.addView(view, layout_param);
                }
                // A Handler created in onStartCommand uses the main looper. stopSelf() with no id
                // stops the service even when later starts came in, so the first posted stop ends
                // it.
                new Handler().postDelayed(new StopSelfRunnable(JUDHA_Device_Rotate_Service.this), 500);
            }else{
                try {
                    stopSelf();
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }
        catch (Exception e) {
            e.getStackTrace();
        }
        // If the system recreates the service after a kill, it may deliver a null intent; the
        // intent is never read here.
        return START_STICKY;
    }

    /**
     * Carries the service into the delayed task; any exception from stopSelf is caught and
     * dropped.
     */
    class StopSelfRunnable implements Runnable {
        final JUDHA_Device_Rotate_Service service;
        StopSelfRunnable(JUDHA_Device_Rotate_Service service){
            this.service = service;
        }

        public void run() {
            try {
                service.stopSelf();
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // window_manager and view stay null when no overlay was added. The resulting exception
            // is caught here.
            window_manager.removeView(view);
        }
        catch (Exception e) {
            e.getStackTrace();
        }
    }

}

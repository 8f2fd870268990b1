package com.bribera.ultimatescreenrotationcontrol;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The extra notification service. JUDHA_Notification_Service stops it when it finds it running.
 */
public class JUDHA_Notification_Service1 extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

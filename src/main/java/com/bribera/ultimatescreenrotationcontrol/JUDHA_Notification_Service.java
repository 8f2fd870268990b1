/*
 * Keeps an ongoing rotation-status notification in step with the stored rotation choice, in the
 * style picked by the notification_select preference: 1 builds a foreground notification with a
 * custom button layout, 2 posts a plain notification, and 3 removes it. Each start command
 * re-reads the "main_rotation" preferences and may use the app_betsu_tekiyou and number extras to
 * show a per-app rotation instead of the stored one. The fields per_app_mode, pref_number,
 * rotate_title and rotate_value carry values from one start command to the next. onCreate makes
 * the headset receiver, onStartCommand registers it, and onDestroy unregisters it. For any style
 * other than 3 the service also stops JUDHA_Notification_Service1 if the system lists it as
 * running.
 */
package com.bribera.ultimatescreenrotationcontrol;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

//this service manages the notification behaviours
public class JUDHA_Notification_Service extends Service
{
    /**
     * Custom layout rebuilt on each style-1 start command; its text and images come from
     * rotate_title and rotate_value.
     */
    RemoteViews remote_view;
    NotificationCompat.Builder builder1;
    /**
     * Static and public, so it can be reached from outside the class without an instance; nothing
     * here assigns it.
     */
    public static Notification.Builder mBuilder;
    /**
     * builder2 builds the style-1 foreground notification, and second builds the style-2 plain
     * one.
     */
    Notification.Builder builder2,second;
    NotificationManager notificationManager;
    Intent i_intent,i_intent1;
    PendingIntent pending_intent;
    /**
     * Label shown in the custom layout's text0 view; it stays null until a rotation value matches
     * one of the branches.
     */
    String rotate_title=null;
    /**
     * Groups the selection into 0 (unspecified), 2 (automatic), 4 (any landscape variant) or 7
     * (any portrait variant), and picks which layout image is highlighted. It starts at 2, so a
     * first call with no matching value highlights automatic.
     */
    int rotate_value=2;
    private SharedPreferences pref=null;
    private JUDHA_Headphone_StateReceiver obj_headset=null;
    /**
     * Set from the app_betsu_tekiyou extra. When true, style 1 shows the rotation passed in
     * "number" instead of the stored one, and styles 2 and 3 leave the notification untouched.
     */
    boolean per_app_mode=false;
    /**
     * Per-app rotation code from the "number" extra; 0 falls back to the stored rotation_select.
     * As a field it keeps its last value when a call has no intent.
     */
    int pref_number=0;
    /**
     * One channel id shared by styles 1 and 2, so both post to the same high-importance channel on
     * Android O and later.
     */
    String channelId = "channel-03";
    String channelName ="rotaion_control";
    int importance = NotificationManager.IMPORTANCE_HIGH;

    /**
     * The result only decides whether onStartCommand calls stop_Service. Integer.MAX_VALUE puts no
     * cap on how many running services are listed.
     */
    @SuppressLint("WrongConstant")
    //to check if service is running
    private boolean isExtraServiceRunning()
    {
        try
        {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
            {
                // Matches the extra service's fully qualified class name. Any exception while
                // listing services counts as not running.
                if (service.service.getClassName().equals(JUDHA_Notification_Service1.class.getName()))
                {
                    return true;
                }
            }
            return false;
        }
        catch(Exception e)
        {
            e.getStackTrace();
            return false;
        }
    }


    //do not use
    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means clients cannot bind; the service is only driven through start
        // commands.
        return null;
    }

    //use only to stop the extra service
    public void stop_Service()
    {
        // An explicit intent for JUDHA_Notification_Service1; stopService is a no-op when that
        // service is not running, and any exception is swallowed.
        try
        {
            Intent service1 = new Intent(getApplicationContext(), JUDHA_Notification_Service1.class);
            stopService(service1);
        }
        catch(Exception e)
        {
            e.getStackTrace();
        }
    }

    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Fetched up front because the style-2 and style-3 branches use it, and style 2 creates
        // its channel before fetching the manager again.
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        //register the headphone receiver
        try
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            // obj_headset is created in onCreate, which runs before any start command, so it is
            // not null here. A registration failure is swallowed and the notification is still
            // built.
            registerReceiver(obj_headset,filter);
        }
        catch(Exception e)
        {
            e.getStackTrace();
        }
        //read the selected notification type
        pref = getSharedPreferences("main_rotation", MODE_MULTI_PROCESS);
        // Missing key defaults to style 1. Values other than 1, 2 and 3 build nothing and only
        // reach the stop check at the end.
        int setting_pref=pref.getInt("notification_select", 1);
        if(setting_pref ==1)
        {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            //create notification channel for oreo and greater
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
            {
                // Creating a channel whose id already exists does not change its importance, so
                // repeating this on each call is harmless.
                NotificationChannel androidChannel = new NotificationChannel(channelId, channelName, importance);
                notificationManager.createNotificationChannel(androidChannel);
                builder2 = new Notification.Builder(this,androidChannel.getId());
            }
            else
            {
                builder2 = new Notification.Builder(this);
            }
            //manage the type of notification(simple,simple2,custom)
            notificationManager.cancel(1);
            builder2.setContentTitle(getString(R.string.rotation_control));
            if(intent!=null)
            {
                try
                {
                    // per_app_mode is a field, so with a null intent it keeps the previous call's
                    // value. After a START_STICKY restart in a new process it is false again, and
                    // the stored rotation_select is shown.
                    per_app_mode = intent.getBooleanExtra("app_betsu_tekiyou", false);
                }
                catch(Exception e)
                {
                    e.getStackTrace();
                }
            }

            if(per_app_mode==false)
            {
                // Each stored code maps to a text and a rotate_value group. For example, 5 gives
                // lands_reverse, rotate_value 4 and the notifi_land3 icon. The default 1 matches
                // no branch, so the text, title, value and icon keep whatever an earlier call set.
                if (pref.getInt("rotation_select", 1) == 0) {
                    builder2.setContentText(getString(R.string.unspecified));
                    rotate_title = getString(R.string.unspecified);
                    rotate_value = 0;
                }
                if (pref.getInt("rotation_select", 1) == 2) {
                    builder2.setContentText(getString(R.string.automatic));
                    rotate_title = getString(R.string.automatic);
                    rotate_value = 2;
                }
                if (pref.getInt("rotation_select", 1) == 4) {
                    builder2.setContentText(getString(R.string.landscape));
                    rotate_title = getString(R.string.landscape);
                    rotate_value = 4;
                }
                if (pref.getInt("rotation_select", 1) == 5) {
                    builder2.setContentText(getString(R.string.lands_reverse));
                    rotate_title = getString(R.string.lands_reverse);
                    rotate_value = 4;
                }
                if (pref.getInt("rotation_select", 1) == 6) {
                    builder2.setContentText(getString(R.string.lands_sensor));
                    rotate_title = getString(R.string.lands_sensor);
                    rotate_value = 4;
                }
                if (pref.getInt("rotation_select", 1) == 7) {
                    builder2.setContentText(getString(R.string.port));
                    rotate_title = getString(R.string.port);
                    rotate_value = 7;
                }
                if (pref.getInt("rotation_select", 1) == 8) {
                    builder2.setContentText(getString(R.string.port_reverse));
                    rotate_title = getString(R.string.port_reverse);
                    rotate_value = 7;
                }
                if (pref.getInt("rotation_select", 1) == 9) {
                    builder2.setContentText(getString(R.string.port_sensor));
                    rotate_title = getString(R.string.port_sensor);
                    rotate_value = 7;
                }
                if (pref.getInt("rotation_select", 1) == 0) {
                    builder2.setSmallIcon(R.drawable.rotation);
                }
                if (pref.getInt("rotation_select", 1) == 2) {
                    builder2.setSmallIcon(R.drawable.notifi_auto3);
                }
                if (pref.getInt("rotation_select", 1) == 4 || pref.getInt("rotation_select", 1) == 5 || pref.getInt("rotation_select", 1) == 6) {
                    builder2.setSmallIcon(R.drawable.notifi_land3);
                }
                if (pref.getInt("rotation_select", 1) == 7 || pref.getInt("rotation_select", 1) == 8 || pref.getInt("rotation_select", 1) == 9) {
                    builder2.setSmallIcon(R.drawable.notifi_port3);
                }
            }
            if(per_app_mode==true)
            {
                if(intent!=null) {
                    try
                    {
                        pref_number = intent.getIntExtra("number", 0);
                    }
                    catch(Exception e)
                    {
                        e.getStackTrace();
                    }
                }
                // Code 0 means no per-app override, so the same stored-value mapping as the
                // non-per-app branch applies.
                if(pref_number==0)
                {
                    if (pref.getInt("rotation_select", 1) == 0) {
                        builder2.setContentText(getString(R.string.unspecified));
                        rotate_title = getString(R.string.unspecified);
                        rotate_value = 0;
                    }
                    if (pref.getInt("rotation_select", 1) == 2) {
                        builder2.setContentText(getString(R.string.automatic));
                        rotate_title = getString(R.string.automatic);
                        rotate_value = 2;
                    }
                    if (pref.getInt("rotation_select", 1) == 4) {
                        builder2.setContentText(getString(R.string.landscape));
                        rotate_title = getString(R.string.landscape);
                        rotate_value = 4;
                    }
                    if (pref.getInt("rotation_select", 1) == 5) {
                        builder2.setContentText(getString(R.string.lands_reverse));
                        rotate_title = getString(R.string.lands_reverse);
                        rotate_value = 4;
                    }
                    if (pref.getInt("rotation_select", 1) == 6) {
                        builder2.setContentText(getString(R.string.lands_sensor));
                        rotate_title = getString(R.string.lands_sensor);
                        rotate_value = 4;
                    }
                    if (pref.getInt("rotation_select", 1) == 7) {
                        builder2.setContentText(getString(R.string.port));
                        rotate_title = getString(R.string.port);
                        rotate_value = 7;
                    }
                    if (pref.getInt("rotation_select", 1) == 8) {
                        builder2.setContentText(getString(R.string.port_reverse));
                        rotate_title = getString(R.string.port_reverse);
                        rotate_value = 7;
                    }
                    if (pref.getInt("rotation_select", 1) == 9) {
                        builder2.setContentText(getString(R.string.port_sensor));
                        rotate_title = getString(R.string.port_sensor);
                        rotate_value = 7;
                    }
                    if (pref.getInt("rotation_select", 1) == 0) {
                        builder2.setSmallIcon(R.drawable.rotation);
                    }
                    if (pref.getInt("rotation_select", 1) == 2) {
                        builder2.setSmallIcon(R.drawable.notifi_auto3);
                    }
                    if (pref.getInt("rotation_select", 1) == 4 || pref.getInt("rotation_select", 1) == 5 || pref.getInt("rotation_select", 1) == 6) {
                        builder2.setSmallIcon(R.drawable.notifi_land3);
                    }
                    if (pref.getInt("rotation_select", 1) == 7 || pref.getInt("rotation_select", 1) == 8 || pref.getInt("rotation_select", 1) == 9) {
                        builder2.setSmallIcon(R.drawable.notifi_port3);
                    }
                }
                // Per-app codes are shifted from the stored codes: 1 is automatic, 2 to 4 are the
                // landscape variants (group 4) and 5 to 7 are the portrait variants (group 7). For
                // example, number 3 gives lands_reverse, rotate_value 4 and the notifi_land3 icon.
                // Codes above 7 change nothing.
                if(pref_number==1)
                {
                    builder2.setContentText(getString(R.string.automatic));
                    rotate_title = getString(R.string.automatic);
                    rotate_value = 2;
                }
                if(pref_number==2)
                {
                    builder2.setContentText(getString(R.string.landscape));
                    rotate_title = getString(R.string.landscape);
                    rotate_value = 4;
                }
                if(pref_number==3)
                {
                    builder2.setContentText(getString(R.string.lands_reverse));
                    rotate_title = getString(R.string.lands_reverse);
                    rotate_value = 4;
                }
                if(pref_number==4)
                {
                    builder2.setContentText(getString(R.string.lands_sensor));
                    rotate_title = getString(R.string.lands_sensor);
                    rotate_value = 4;
                }
                if(pref_number==5)
                {
                    builder2.setContentText(getString(R.string.port));
                    rotate_title = getString(R.string.port);
                    rotate_value = 7;
                }
                if(pref_number==6)
                {
                    builder2.setContentText(getString(R.string.port_reverse));
                    rotate_title = getString(R.string.port_reverse);
                    rotate_value = 7;
                }
                if(pref_number==7)
                {
                    builder2.setContentText(getString(R.string.port_sensor));
                    rotate_title = getString(R.string.port_sensor);
                    rotate_value = 7;
                }
                if(pref_number==1)
                {
                    builder2.setSmallIcon(R.drawable.notifi_auto3);
                }
                if(pref_number==2 || pref_number==3 || pref_number==4)
                {
                    builder2.setSmallIcon(R.drawable.notifi_land3);
                }
                if(pref_number==5 || pref_number==6 || pref_number==7)
                {
                    builder2.setSmallIcon(R.drawable.notifi_port3);
                }
            }

            // Ongoing keeps the user from swiping it away, and hiding the timestamp keeps the
            // status display steady across rebuilds.
            builder2.setOngoing(true);
            builder2.setShowWhen(false);
            // Created once per service instance and reused on later calls.
            if(i_intent1 == null) {
                i_intent1 = new Intent(getApplicationContext(), JUDHA_MainActivity.class);
            }
            // Flags 0 return any existing matching PendingIntent unchanged; this intent carries no
            // extras, so nothing stale is kept.
            PendingIntent pending_main_activity = PendingIntent.getActivity(getApplicationContext(),0,i_intent1,0);
            builder2.setContentIntent(pending_main_activity);

            // Each reset activity gets its own PendingIntent. They differ by target class, so the
            // shared request code 0 does not merge them.
            Intent intent1 = new Intent(getApplicationContext(),JUDHA_Reset_Activity2.class );
            PendingIntent pending_reset_auto = PendingIntent.getActivity(getApplicationContext(),0,intent1,0);
            Intent intent2 = new Intent(getApplicationContext(),JUDHA_Reset_Activity4.class );
            PendingIntent pending_reset_landscape = PendingIntent.getActivity(getApplicationContext(),0,intent2,0);
            Intent intent3 = new Intent(getApplicationContext(),JUDHA_Reset_Activity7.class );
            PendingIntent pending_reset_portrait = PendingIntent.getActivity(getApplicationContext(),0,intent3,0);
            Intent intent4 = new Intent(getApplicationContext(),JUDHA_Reset_Activity0.class );
            PendingIntent pending_reset_unspecified = PendingIntent.getActivity(getApplicationContext(),0,intent4,0);

            remote_view = new RemoteViews(getPackageName(), R.layout.judha_custom_notification);
            // view1 to view4 open the reset activities for automatic, landscape, portrait and
            // unspecified, and view5 opens the main activity like tapping the notification body.
            remote_view.setOnClickPendingIntent(R.id.view1, pending_reset_auto);
            remote_view.setOnClickPendingIntent(R.id.view2, pending_reset_landscape);
            remote_view.setOnClickPendingIntent(R.id.view3, pending_reset_portrait);
            remote_view.setOnClickPendingIntent(R.id.view4,pending_reset_unspecified);
            remote_view.setOnClickPendingIntent(R.id.view5,pending_main_activity);
            remote_view.setTextViewText(R.id.text0,rotate_title);
            // Only the image for the current group gets its "2" drawable, and the others get the
            // "5" drawable. For example, rotate_value 4 marks img_view2 with notifi_land2. Because
            // every group sets all four images, none keep a state from an earlier call.
            if( rotate_value ==0)
            {
                remote_view.setImageViewResource(R.id.img_view4,R.drawable.rotation2);
                remote_view.setImageViewResource(R.id.img_view1,R.drawable.notifi_auto5);
                remote_view.setImageViewResource(R.id.img_view2,R.drawable.notifi_land5);
                remote_view.setImageViewResource(R.id.img_view3,R.drawable.notifi_port5);
            }
            if( rotate_value ==2)
            {
                remote_view.setImageViewResource(R.id.img_view1,R.drawable.notifi_auto2);
                remote_view.setImageViewResource(R.id.img_view2,R.drawable.notifi_land5);
                remote_view.setImageViewResource(R.id.img_view3,R.drawable.notifi_port5);
                remote_view.setImageViewResource(R.id.img_view4,R.drawable.rotation5);
            }
            if( rotate_value ==4)
            {
                remote_view.setImageViewResource(R.id.img_view1,R.drawable.notifi_auto5);
                remote_view.setImageViewResource(R.id.img_view2,R.drawable.notifi_land2);
                remote_view.setImageViewResource(R.id.img_view3,R.drawable.notifi_port5);
                remote_view.setImageViewResource(R.id.img_view4,R.drawable.rotation5);
            }
            if( rotate_value ==7)
            {
                remote_view.setImageViewResource(R.id.img_view1,R.drawable.notifi_auto5);
                remote_view.setImageViewResource(R.id.img_view2,R.drawable.notifi_land5);
                remote_view.setImageViewResource(R.id.img_view3,R.drawable.notifi_port2);
                remote_view.setImageViewResource(R.id.img_view4,R.drawable.rotation5);
            }

            builder2.setContent(remote_view);
            // Only style 1 makes the service foreground; id 111 is separate from the id 1 used by
            // the plain notification.
            startForeground(111,builder2.build());
        }
        if(setting_pref==2)
        {
            //notification type 2 is simple
            if(intent!=null) {
                try
                {
                    per_app_mode = intent.getBooleanExtra("app_betsu_tekiyou", false);
                }
                catch(Exception e)
                {
                    e.getStackTrace();
                }
            }

            // The key defaults to true. When it is false and no per-app mode is set, nothing is
            // posted, and an earlier id-1 notification is neither updated nor cancelled here.
            boolean main_button_sts = pref.getBoolean("main_button",true);
            if(!per_app_mode && main_button_sts) {
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
                {
                    NotificationChannel androidChannel = new NotificationChannel(channelId, channelName, importance);
                    notificationManager.createNotificationChannel(androidChannel);
                    second = new Notification.Builder(this,androidChannel.getId());
                }
                else
                {
                    second = new Notification.Builder(this);
                }
                second.setContentTitle(getString(R.string.rotation_control));


                // Same stored-code mapping as style 1. rotate_title and rotate_value are also
                // updated, though this style does not use the custom layout.
                if (pref.getInt("rotation_select", 1) == 0) {
                    second.setContentText(getString(R.string.unspecified));
                    rotate_title = getString(R.string.unspecified);
                    rotate_value = 0;
                }
                if (pref.getInt("rotation_select", 1) == 2) {
                    second.setContentText(getString(R.string.automatic));
                    rotate_title = getString(R.string.automatic);
                    rotate_value = 2;
                }
                if (pref.getInt("rotation_select", 1) == 4) {
                    second.setContentText(getString(R.string.landscape));
                    rotate_title = getString(R.string.landscape);
                    rotate_value = 4;
                }
                if (pref.getInt("rotation_select", 1) == 5) {
                    second.setContentText(getString(R.string.lands_reverse));
                    rotate_title = getString(R.string.lands_reverse);
                    rotate_value = 4;
                }
                if (pref.getInt("rotation_select", 1) == 6) {
                    second.setContentText(getString(R.string.lands_sensor));
                    rotate_title = getString(R.string.lands_sensor);
                    rotate_value = 4;
                }
                if (pref.getInt("rotation_select", 1) == 7) {
                    second.setContentText(getString(R.string.port));
                    rotate_title = getString(R.string.port);
                    rotate_value = 7;
                }
                if (pref.getInt("rotation_select", 1) == 8) {
                    second.setContentText(getString(R.string.port_reverse));
                    rotate_title = getString(R.string.port_reverse);
                    rotate_value = 7;
                }
                if (pref.getInt("rotation_select", 1) == 9) {
                    second.setContentText(getString(R.string.port_sensor));
                    rotate_title = getString(R.string.port_sensor);
                    rotate_value = 7;
                }
                if (pref.getInt("rotation_select", 1) == 0) {
                    second.setSmallIcon(R.drawable.rotation);
                }
                if (pref.getInt("rotation_select", 1) == 2) {
                    second.setSmallIcon(R.drawable.notifi_auto3);
                }
                if (pref.getInt("rotation_select", 1) == 4 || pref.getInt("rotation_select", 1) == 5 || pref.getInt("rotation_select", 1) == 6) {
                    second.setSmallIcon(R.drawable.notifi_land3);
                }
                if (pref.getInt("rotation_select", 1) == 7 || pref.getInt("rotation_select", 1) == 8 || pref.getInt("rotation_select", 1) == 9) {
                    second.setSmallIcon(R.drawable.notifi_port3);
                }
                Intent intent1 = new Intent(this, JUDHA_MainActivity.class);
                // FLAG_UPDATE_CURRENT keeps any existing PendingIntent for this target but
                // replaces its extras with this intent's.
                PendingIntent pending_main_activity = PendingIntent.getActivity(this, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                second.setContentIntent(pending_main_activity);
                second.setOngoing(true);
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Posted with notify rather than startForeground, so in this style the service is
                // not a foreground service. Id 1 is the one style 1 and style 3 cancel.
                notificationManager.notify(1, second.build());
            }
            else
                if(!per_app_mode && main_button_sts==false)
                {
                    main_button_sts = pref.getBoolean("main_button",false);
                }
        }
        if(setting_pref ==3)
        {
            if(intent!=null) {
                try
                {
                    per_app_mode = intent.getBooleanExtra("app_betsu_tekiyou", false);
                }
                catch(Exception e)
                {
                    e.getStackTrace();
                }
            }
            // In per-app mode the notification is left as it is; otherwise the plain id-1
            // notification is removed. The style-1 foreground notification at id 111 is not
            // touched here.
            if(per_app_mode==false) {
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancel(1); //remove notification if it is there
            }
        }
        else
        {
            if(isExtraServiceRunning())
            {
                stop_Service(); //stop the extra service(if) there is
            }
        }
        // Every path returns START_STICKY, so if the process is killed the system restarts the
        // service and calls this again with a null intent.
        return START_STICKY;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Created here rather than in onStartCommand, so the same receiver object is the one
        // registered there and unregistered in onDestroy.
        obj_headset = new JUDHA_Headphone_StateReceiver();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        //unregister headphone receiver
        try
        {
            // Throws if the receiver was never registered, for example when registration failed;
            // the catch swallows it, so destruction always finishes.
            unregisterReceiver(obj_headset);
        }
        catch(Exception e)
        {
            e.getStackTrace();
        }
    }
}

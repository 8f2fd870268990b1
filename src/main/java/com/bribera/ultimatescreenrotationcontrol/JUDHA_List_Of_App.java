/*
 * Lists every launchable app with its saved rotation choice and lets the user change that choice
 * per app. onCreate runs the consent check, asks the PackageManager for launcher activities sorted
 * by label, and reads or seeds one int per package in the "main_rotation" preferences. It wraps
 * each app in a JUDHA_Modal and hands the list to the SetList adapter. Tapping a row opens an
 * eight-option dialog that writes a code from 0 to 7 under the package name, then calls
 * refresh_app_row to rebuild that row. The static fields value, app_pm, icon, rotation_dialog and
 * obj_set_list carry state between the row click, the dialog handlers and the static refresh
 * method.
 */
package com.bribera.ultimatescreenrotationcontrol;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activity that hosts the app list and the per-app rotation dialog. Several fields are static so
 * the static refresh_app_row can reach the adapter and the values chosen in the dialog.
 */
public class JUDHA_List_Of_App extends AppCompatActivity {

    ImageButton img_btn_back;
    /**
     * Backing list for the adapter, filled in onCreate with one entry for each launcher activity
     * whose icon and label loaded without an error.
     */
    List<JUDHA_Modal> modal_list = null;
    /**
     * The "main_rotation" preferences, keyed by package name, holding the rotation code from 0 to
     * 7 that getView turns into a badge.
     */
    SharedPreferences pref;
    /**
     * Decoded only so its pixel width and height can size the app icons and rotation badges; the
     * same measurement runs in both getView and the dialog.
     */
    Bitmap app_box;
    int app_icon_height, app_icon_width;
    /**
     * Same "main_rotation" file, fetched again on each row tap; the dialog's option handlers write
     * through this reference.
     */
    private SharedPreferences pref_rotate;
    /**
     * Created and registered only inside the branch of onCreate that builds the list, and
     * unregistered in onDestroy.
     */
    CloseSystemDialogsReceiver obj_broadcast = null;
    Drawable drawable = null;
    static JUDHA_List_Of_App obj_activity;
    ImageView img_app_icon;
    /**
     * Holds the dialog built by the most recent row tap; the option handlers dismiss it after
     * saving.
     */
    static Dialog rotation_dialog;
    List<ResolveInfo> installed_appList;
    //Class of Modal
    JUDHA_Modal obj_modal;
    /**
     * Holds the rotation code of the row last tapped and, after an option is chosen, the new code
     * that refresh_app_row copies into the rebuilt row.
     */
    static int value;
    /**
     * Package of the row last tapped; it is both the preference key the dialog writes and the
     * match key refresh_app_row searches for.
     */
    static String app_pm = "test";
    /**
     * Icon of the row last tapped, shown at the top of the dialog.
     */
    static Drawable icon;
    PackageManager pm;
    /**
     * Static so refresh_app_row can reach it without an instance; it is assigned in onCreate, so
     * refresh_app_row needs onCreate to have run first.
     */
    private static SetList obj_set_list;
    /**
     * The eight option rows of the dialog; row n stands for stored code n minus one.
     */
    LinearLayout r_layout1;
    LinearLayout r_layout2;
    LinearLayout r_layout3;
    LinearLayout r_layout4;
    LinearLayout r_layout5;
    LinearLayout r_layout6;
    LinearLayout r_layout7;
    LinearLayout r_layout8;
    /**
     * Radio images paired with r_layout1 to r_layout8; exactly one is set to the pressed image
     * when the dialog opens and after each choice.
     */
    ImageView img_rotate1;
    ImageView img_rotate2;
    ImageView img_rotate3;
    ImageView img_rotate4;
    ImageView img_rotate5;
    ImageView img_rotate6;
    ImageView img_rotate7;
    ImageView img_rotate8;

    ListView listview = null;
/**
 * Built by initConsentSDK, which has to run before the checkConsent call that reads it.
 */
private ConsentSDK consentSDK;
    /**
     * Builds the screen in one pass: consent check, list query, preference seeding, adapter setup,
     * then receiver registration. Every step runs on the main thread, and the icon and label
     * loading for all apps happens before the list appears.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);//This function work on life cycle of activity.
        setContentView(R.layout.judha_app_list_activity);//this is used for Resource load
        // Must come before the condition below, because checkConsent is called on the object built
        // here.
        initConsentSDK(this);


        // The consent form is shown only when it has not been recorded as done, a network is
        // connected and the user is inside the EEA. Because of short-circuit order, once isDone is
        // true the network and location checks are skipped.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {

            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // Records completion so later launches skip the form, and closes the builder's
                    // static dialog before continuing.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });

        } else {
            goToMain();
        }
        // Same file and mode that SetList and the dialog use, so all three read the same
        // package-to-code map.
        pref = getSharedPreferences("main_rotation", Context.MODE_MULTI_PROCESS);
        /* Get back button of app_list activity */
        img_btn_back = (ImageButton) findViewById(R.id.img_btn_back);

        listview = (ListView) findViewById(R.id.listView);
        // Opens JUDHA_Per_App_AppActivity on top of this activity without finishing it, unlike
        // onBackPressed, which finishes.
        img_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JUDHA_List_Of_App.this, JUDHA_Per_App_AppActivity.class);
                startActivity(intent);
            }
        });
        modal_list = new ArrayList<JUDHA_Modal>();
        // An ACTION_MAIN intent with CATEGORY_LAUNCHER matches each activity shown in the
        // launcher. An app with two launcher entries gives two rows with the same package, and
        // both share one preference key.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        pm = getApplicationContext().getPackageManager();
        installed_appList = pm.queryIntentActivities(intent, 0);
        // Orders entries by the label the launcher shows, so the adapter's rows appear
        // alphabetically by app name and not by package.
        Collections.sort(installed_appList, new ResolveInfo.DisplayNameComparator(pm));
        if (installed_appList != null) {
            for (ResolveInfo info : installed_appList) {
                try {
                    String packagename = info.activityInfo.packageName;
                    drawable = info.loadIcon(pm);
                    // An existing key keeps its saved code. A missing key is seeded with 0 so that
                    // every listed package has an entry. For example, on first launch every app is
                    // stored as 0 and shows no badge; an app saved as 3 shows the landscape badge.
                    if (pref.contains(packagename)) {
                        // loadLabel returns a CharSequence, which may be styled; its text is kept.
                        modal_list.add(new JUDHA_Modal(drawable, info.loadLabel(pm).toString(), pref.getInt(packagename, 0), info.activityInfo.packageName));

                    } else {
                        // Each new package is written with apply, so the seeding loop does not
                        // wait for disk writes.
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putInt(packagename, 0);
                        edit.apply();
                        modal_list.add(new JUDHA_Modal(drawable, info.loadLabel(pm).toString(), 0, info.activityInfo.packageName));
                    }
                } catch (OutOfMemoryError e) {
                    System.gc();
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }

            // The adapter is given the application context for inflation, and rows are taken from
            // modal_list in its sorted order.
            obj_set_list = new SetList(obj_activity, getApplicationContext(), modal_list);
            listview.setAdapter(obj_set_list);
            try {
                // The receiver finishes this activity when the system broadcasts
                // ACTION_CLOSE_SYSTEM_DIALOGS, which it sends when it asks temporary system
                // windows to close. A registration failure is swallowed and leaves the list
                // working.
                obj_broadcast = new CloseSystemDialogsReceiver(this);
                IntentFilter intentfilter = new IntentFilter();
                intentfilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                registerReceiver(obj_broadcast, intentfilter);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    private void goToMain() {

    }

    /**
     * Rebuilds every row whose package equals app_pm, keeping its icon and name and taking the
     * code now in value. Each match inserts the new item at index k, which pushes the old one to k
     * + 1, then removes it. For example, a match at k = 4 goes in at 4, the old item at 5 is
     * dropped, and the count stays the same. An exception on one row is swallowed and the scan
     * continues. notifyDataSetChanged then redraws the list.
     */
    public static void refresh_app_row() {
        for (int k = 0; k < obj_set_list.getCount(); k++) {
            try {
                if (app_pm.equals(obj_set_list.getItem(k).app_packagename)) {
                    obj_set_list.insert(new JUDHA_Modal(obj_set_list.getItem(k).app_icon, obj_set_list.getItem(k).app_name, value, app_pm), k);
                    obj_set_list.remove(obj_set_list.getItem(k + 1));
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        obj_set_list.notifyDataSetChanged();
    }


    /**
     * Adapter that binds each JUDHA_Modal to a row view and opens the rotation dialog when a row
     * is tapped.
     */
    public class SetList extends ArrayAdapter<JUDHA_Modal> {
        LayoutInflater layout_inflator = null;
        JUDHA_List_Of_App obj_activity1 = null;
        private SharedPreferences pref_rotation = null;
        Context context;

        @SuppressLint("WrongConstant")
        public SetList(JUDHA_List_Of_App activity, Context topapplicationcontext, List<JUDHA_Modal> data) {

            // Resource id 0 is passed because getView inflates its own layout and never uses the
            // base class's view creation.
            super(topapplicationcontext, 0, data);
            this.context = topapplicationcontext;
            obj_activity1 = activity;
            pref_rotation = topapplicationcontext.getSharedPreferences("main_rotation", Context.MODE_MULTI_PROCESS);
            try {
                // If the lookup fails, layout_inflator stays null and the inflate call in getView
                // throws. That call has its own catch.
                layout_inflator = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final JUDHA_Modal obj_modal = getItem(position);
            ViewHolder obj1;
            // New rows find their child views once and store them in the tag. Recycled rows read
            // the holder back and skip the findViewById calls.
            if (convertView == null) {


                try {
                    convertView = layout_inflator.inflate(R.layout.judha_custom_app_list, parent, false);
                } catch (Exception e) {
                    e.getStackTrace();
                    // When inflation fails, the method returns at this point without binding any
                    // data.
                    return convertView;
                }
                obj1 = new ViewHolder(this);
                obj1.layout = (LinearLayout) convertView.findViewById(R.id.layout);
                obj1.img_app_icon = (ImageView) convertView.findViewById(R.id.img_appicon);
                obj1.tv_app_name = (TextView) convertView.findViewById(R.id.tv_app_name);
                obj1.img_rotation = (ImageView) convertView.findViewById(R.id.image_rotation);
                convertView.setTag(obj1);
            } else {
                obj1 = (ViewHolder) convertView.getTag();
            }

            // The bitmap is decoded again on every bind. The icon and the badge both take its
            // pixel width and height so they line up in each row.
            app_box = BitmapFactory.decodeResource(getResources(), R.drawable.app_box);
            app_icon_width = app_box.getWidth();
            app_icon_height = app_box.getHeight();

            obj1.img_app_icon.setLayoutParams(new LinearLayout.LayoutParams(app_icon_width, app_icon_height));
            obj1.img_rotation.setLayoutParams(new LinearLayout.LayoutParams(app_icon_width, app_icon_height));

            obj1.img_app_icon.setImageDrawable(obj_modal.app_icon);
            obj1.tv_app_name.setText(obj_modal.app_name);

            // The three checks below are independent and each code hits at most one of them: 0
            // hides the badge, 1 uses the auto image, 2 to 4 the landscape image, and 5 to 7 the
            // portrait image. For example, code 6 makes the badge visible with notifi_port2. A
            // code outside 0 to 7 makes the badge visible without setting an image, so a recycled
            // row keeps the image it showed before.
            int pref_value = obj_modal.pref_value;
            if (pref_value == 0) {
                obj1.img_rotation.setVisibility(View.GONE);
            } else {
                obj1.img_rotation.setVisibility(View.VISIBLE);
            }
            if (pref_value == 1) {
                obj1.img_rotation.setImageResource(R.drawable.notifi_auto2);
            }
            if (pref_value == 2 || pref_value == 3 || pref_value == 4) {
                obj1.img_rotation.setImageResource(R.drawable.notifi_land2);
            }
            if (pref_value == 5 || pref_value == 6 || pref_value == 7) {
                obj1.img_rotation.setImageResource(R.drawable.notifi_port2);
            }
            // The listener is set again on every bind, so a recycled row's click always refers to
            // the obj_modal captured for its current position.
            obj1.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onClick(View v) {
                    // The clicked row's value, package and icon go into statics because the dialog
                    // handlers and refresh_app_row read them from there. With only one set of
                    // statics, a second open dialog would overwrite the first one's target.
                    value = obj_modal.pref_value;
                    app_pm = obj_modal.app_packagename;
                    try {
                        icon = obj_modal.app_icon;
                    } catch (Exception e1) {
                        e1.getStackTrace();
                    }
                    try {
                        // The preferences are fetched from the activity at tap time; the option
                        // handlers below write through this field.
                        pref_rotate = getSharedPreferences("main_rotation", Context.MODE_MULTI_PROCESS);
                        // A fresh dialog is built on each tap using the activity as its context,
                        // since a dialog needs an activity window to attach to.
                        rotation_dialog = new Dialog(JUDHA_List_Of_App.this);
                        // It has to be requested before setContentView, or the window throws.
                        rotation_dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        rotation_dialog.setContentView(R.layout.judha_dialog_rotation_app_new);
                        // A transparent window background leaves only what the dialog layout
                        // itself draws visible around its content.
                        rotation_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        img_app_icon = (ImageView) rotation_dialog.findViewById(R.id.img_app_icon);

                        r_layout1 = (LinearLayout) rotation_dialog.findViewById(R.id.layout_1_app);
                        r_layout2 = (LinearLayout) rotation_dialog.findViewById(R.id.layout_2_app);
                        r_layout3 = (LinearLayout) rotation_dialog.findViewById(R.id.layout_3_app);
                        r_layout4 = (LinearLayout) rotation_dialog.findViewById(R.id.layout_4_app);
                        r_layout5 = (LinearLayout) rotation_dialog.findViewById(R.id.layout_5_app);
                        r_layout6 = (LinearLayout) rotation_dialog.findViewById(R.id.layout_6_app);
                        r_layout7 = (LinearLayout) rotation_dialog.findViewById(R.id.layout_7_app);
                        r_layout8 = (LinearLayout) rotation_dialog.findViewById(R.id.layout_8_app);

                        img_rotate1 = (ImageView) rotation_dialog.findViewById(R.id.img_rotate1_app);
                        img_rotate2 = (ImageView) rotation_dialog.findViewById(R.id.img_rotate2_app);
                        img_rotate3 = (ImageView) rotation_dialog.findViewById(R.id.img_rotate3_app);
                        img_rotate4 = (ImageView) rotation_dialog.findViewById(R.id.img_rotate4_app);
                        img_rotate5 = (ImageView) rotation_dialog.findViewById(R.id.img_rotate5_app);
                        img_rotate6 = (ImageView) rotation_dialog.findViewById(R.id.img_rotate6_app);
                        img_rotate7 = (ImageView) rotation_dialog.findViewById(R.id.img_rotate7_app);
                        img_rotate8 = (ImageView) rotation_dialog.findViewById(R.id.img_rotate8_app);

                        // Same measurement as in getView, so the dialog's icon matches the size of
                        // the list icons.
                        app_box = BitmapFactory.decodeResource(getResources(), R.drawable.app_box);
                        app_icon_width = app_box.getWidth();
                        app_icon_height = app_box.getHeight();

                        img_app_icon.setLayoutParams(new LinearLayout.LayoutParams(app_icon_width, app_icon_height));
                        try {
                            img_app_icon.setImageDrawable(icon);
                        } catch (Exception e1) {
                            e1.getStackTrace();
                        }

                        // Preselects the option that matches the saved code: code n marks
                        // img_rotate(n + 1) pressed and the other seven unpressed. For example,
                        // code 4 marks img_rotate5. A code outside 0 to 7 leaves all eight images
                        // as the layout defines them.
                        if (value == 0) {
                            img_rotate1.setImageResource(R.drawable.radio_btn_pressed);
                            img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);
                        }
                        if (value == 1) {
                            img_rotate2.setImageResource(R.drawable.radio_btn_pressed);
                            img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);
                        }
                        if (value == 2) {
                            img_rotate3.setImageResource(R.drawable.radio_btn_pressed);
                            img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);
                        }
                        if (value == 3) {
                            img_rotate4.setImageResource(R.drawable.radio_btn_pressed);
                            img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);
                        }
                        if (value == 4) {
                            img_rotate5.setImageResource(R.drawable.radio_btn_pressed);
                            img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);
                        }
                        if (value == 5) {
                            img_rotate6.setImageResource(R.drawable.radio_btn_pressed);
                            img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);
                        }
                        if (value == 6) {
                            img_rotate7.setImageResource(R.drawable.radio_btn_pressed);
                            img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);
                        }
                        if (value == 7) {
                            img_rotate8.setImageResource(R.drawable.radio_btn_pressed);
                            img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                            img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                        }

                        // Each row writes its index minus one under the package key: row 1 stores
                        // 0 and row 8 stores 7. apply() saves in the background, then value and
                        // refresh_app_row refresh the list row before the dialog closes.
                        r_layout1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                img_rotate1.setImageResource(R.drawable.radio_btn_pressed);
                                img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);
                                SharedPreferences.Editor edit = pref_rotate.edit();
                                // Row 1 stores code 0, which getView shows by hiding the badge.
                                // app_pm is read when the option is clicked, not when the dialog
                                // was built.
                                edit.putInt(app_pm, 0);
                                edit.apply();
                                value = 0;
                                // apply updates the in-memory preferences at once, so the list row
                                // is rebuilt with the new code before the disk write may have
                                // finished and before the dialog closes.
                                refresh_app_row();
                                rotation_dialog.dismiss();
                            }
                        });
                        r_layout2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                img_rotate2.setImageResource(R.drawable.radio_btn_pressed);
                                img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);
                                SharedPreferences.Editor edit = pref_rotate.edit();
                                // Row 2 stores code 1, which getView shows with the auto badge.
                                edit.putInt(app_pm, 1);
                                edit.apply();
                                value = 1;
                                refresh_app_row();
                                rotation_dialog.dismiss();
                            }
                        });
                        r_layout3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                img_rotate3.setImageResource(R.drawable.radio_btn_pressed);
                                img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);
                                SharedPreferences.Editor edit = pref_rotate.edit();
                                // Row 3 stores code 2, the first of the three codes that getView
                                // shows with the landscape badge.
                                edit.putInt(app_pm, 2);
                                edit.apply();
                                value = 2;
                                refresh_app_row();
                                rotation_dialog.dismiss();
                            }
                        });
                        r_layout4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                img_rotate4.setImageResource(R.drawable.radio_btn_pressed);
                                img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);
                                SharedPreferences.Editor edit = pref_rotate.edit();
                                // Row 4 stores code 3, which getView also shows with the landscape
                                // badge.
                                edit.putInt(app_pm, 3);
                                edit.apply();
                                value = 3;
                                refresh_app_row();
                                rotation_dialog.dismiss();
                            }
                        });
                        r_layout5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                img_rotate5.setImageResource(R.drawable.radio_btn_pressed);
                                img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);
                                SharedPreferences.Editor edit = pref_rotate.edit();
                                // Row 5 stores code 4, the last of the codes shown with the
                                // landscape badge.
                                edit.putInt(app_pm, 4);
                                edit.apply();
                                value = 4;
                                refresh_app_row();
                                rotation_dialog.dismiss();
                            }
                        });
                        r_layout6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                img_rotate6.setImageResource(R.drawable.radio_btn_pressed);
                                img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);
                                SharedPreferences.Editor edit = pref_rotate.edit();
                                // Row 6 stores code 5, the first of the three codes that getView
                                // shows with the portrait badge.
                                edit.putInt(app_pm, 5);
                                edit.apply();
                                value = 5;
                                refresh_app_row();
                                rotation_dialog.dismiss();
                            }
                        });
                        r_layout7.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                img_rotate7.setImageResource(R.drawable.radio_btn_pressed);
                                img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate8.setImageResource(R.drawable.radio_btn_unpressed);
                                SharedPreferences.Editor edit = pref_rotate.edit();
                                // Row 7 stores code 6, which getView also shows with the portrait
                                // badge.
                                edit.putInt(app_pm, 6);
                                edit.apply();
                                value = 6;
                                refresh_app_row();
                                rotation_dialog.dismiss();
                            }
                        });
                        r_layout8.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                img_rotate8.setImageResource(R.drawable.radio_btn_pressed);
                                img_rotate2.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate3.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate1.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate5.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate4.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate6.setImageResource(R.drawable.radio_btn_unpressed);
                                img_rotate7.setImageResource(R.drawable.radio_btn_unpressed);
                                SharedPreferences.Editor edit = pref_rotate.edit();
                                // Row 8 stores code 7, the highest code written, also shown with
                                // the portrait badge.
                                edit.putInt(app_pm, 7);
                                edit.apply();
                                value = 7;
                                refresh_app_row();
                                rotation_dialog.dismiss();
                            }
                        });
                        // The dialog is shown only after all eight listeners are attached. An
                        // exception anywhere in building it is swallowed, and then the tap shows
                        // nothing.
                        rotation_dialog.show();
                    } catch (Exception e12) {
                        e12.getStackTrace();
                    }
                }
            });


            // The same view is returned whether it was newly inflated or recycled, now bound to
            // this position.
            return convertView;
        }

        /**
         * Caches the four child views of one row so a recycled row can be rebound without
         * searching its view tree again.
         */
        class ViewHolder {
            final SetList obj_setList;
            LinearLayout layout;
            ImageView img_app_icon;
            ImageView img_rotation;
            TextView tv_app_name;

            ViewHolder(SetList setlist) {
                obj_setList = setlist;
            }
        }
    }


    /**
     * Receives the broadcast registered in onCreate and finishes the activity it was given. The
     * filter holds only ACTION_CLOSE_SYSTEM_DIALOGS, so nothing else reaches it.
     */
    public class CloseSystemDialogsReceiver extends BroadcastReceiver {
        final JUDHA_List_Of_App activity;

        public CloseSystemDialogsReceiver(JUDHA_List_Of_App d_activity) {
            activity = d_activity;
        }

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            activity.finish();
        }

    }

    /**
     * Only calls super. When the system delivers a configuration change here instead of recreating
     * the activity, the list and any open dialog stay as they are.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered,
     * for example when the list branch of onCreate did not run. The catch keeps that from failing
     * the teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(obj_broadcast);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Passing 0 and 0 right after finishing turns off the exit animation. This covers every
     * finish, including those from the receiver and from onBackPressed.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * super already finishes this activity; the handler then opens JUDHA_Per_App_AppActivity and
     * calls finish, so the return has no transition animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), JUDHA_Per_App_AppActivity.class));
        finish();
    }

    /**
     * Configures the consent form with a log tag and with the privacy policy link and publisher id
     * from string resources. onCreate calls this before checkConsent.
     */
    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link))
                .addPublisherId(getString(R.string.admob_publisher_id))
                .build();
    }



    /**
     * Marks the consent flow as done in the "consentpreff" file under isDone; isConsentDone reads
     * the same key.
     */
    void setPref() {
        SharedPreferences preferences = getSharedPreferences("consentpreff", MODE_PRIVATE);
        preferences.edit().putBoolean("isDone", true).apply();

    }

    /**
     * Defaults to false when the key is missing, so a first launch always counts as not done.
     */
    boolean isConsentDone() {
        SharedPreferences preferences = getSharedPreferences("consentpreff", MODE_PRIVATE);
        return preferences.getBoolean("isDone", false);

    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     * getActiveNetworkInfo returns null when there is no active network, and that case gives
     * false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}

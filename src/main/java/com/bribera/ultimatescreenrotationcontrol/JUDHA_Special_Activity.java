/*
 * Lets the user pick, from an eight-row dialog, one rotation choice for charging and one for
 * headphones, and stores each as a code in the "main_rotation" preferences under "charging" or
 * "headphone". When a row is tapped and "main_button", "app_betsu_jikkoutyuu", the chosen code
 * compared with "current", and "jyuudentyuu" or "jacktyuu" allow it, "current" is copied to
 * "rotation_value". A static method then turns the code into an index from 0 to 7 and restarts the
 * rotation and notification services with it. Those static methods rely on pref and obj_activity,
 * which only onCreate sets, so onCreate must run first.
 */
package com.bribera.ultimatescreenrotationcontrol;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ayoubfletcher.consentsdk.ConsentSDK;

/**
 * Most fields are filled in onCreate or in the two dialog click handlers. The static ones let
 * startChargingRotation and startHeadphoneRotation run without being handed an instance, as long
 * as onCreate has already stored them.
 */
public class JUDHA_Special_Activity extends AppCompatActivity {

    //VARIABLE DECLARATION START

    private static SharedPreferences pref;
    /**
     * Instance handle on the same "main_rotation" file. It is fetched again each time either
     * dialog opens, and all row listeners read and write through it.
     */
    private SharedPreferences pref1;

    /**
     * Buttons from the activity layout, one for each action: go back, open the charging dialog,
     * and open the headphone dialog.
     */
    ImageButton img_btn_back,img_btn_charging,img_btn_headphone;

    /**
     * Index from 0 to 7 that startChargingRotation last derived from the "charging" code and sent
     * as the "number" extra. Because it is static, it keeps its previous value, or 0 before any
     * call, when the stored code matches none of the eight cases.
     */
    static int value;
    /**
     * Headphone counterpart of value, set by startHeadphoneRotation from the "headphone" code with
     * the same table and the same carry-over rule.
     */
    static int num_value;

    /**
     * Set in onCreate and used by both static start methods as the Context for starting and
     * stopping services. Until onCreate has run it is null, and those methods would throw
     * NullPointerException.
     */
    static JUDHA_Special_Activity obj_activity;

    /**
     * The eight tappable rows of the charging dialog. They are looked up again in the dialog's own
     * view tree each time the dialog is built, so they point at the most recently built charging
     * dialog.
     */
    LinearLayout layout_charging1,layout_charging2,layout_charging3,layout_charging4,layout_charging5,
            layout_charging6,layout_charging7,layout_charging8;

    /**
     * Radio images that match those rows, one per row. The handlers set exactly one of them to
     * radio_btn_pressed whenever the code involved is one of the eight known values.
     */
    ImageView img_charging1,img_charging2,img_charging3,img_charging4,img_charging5,img_charging6,
            img_charging7,img_charging8;

    /**
     * Rows of the headphone dialog. That dialog inflates the same layout as the charging one, so
     * these are found by the same ids.
     */
    LinearLayout layout_headphone1,layout_headphone2,layout_headphone3,layout_headphone4,layout_headphone5,
            layout_headphone6,layout_headphone7,layout_headphone8;

    /**
     * Radio images of the headphone dialog, kept in step with its rows in the same way as the
     * charging images.
     */
    ImageView img_headphone1,img_headphone2,img_headphone3,img_headphone4,img_headphone5,img_headphone6,
            img_headphone7,img_headphone8;

    /**
     * The headphone handler also builds its dialog into dialog_charging, so this field holds
     * whichever of the two dialogs was opened last.
     */
    static Dialog dialog_charging,dialog_headphone;

    /**
     * Built by initConsentSDK at the start of onCreate. checkConsent is called on it only when the
     * consent condition in onCreate holds.
     */
    private ConsentSDK consentSDK;

    /**
     * Registered at the end of onCreate and unregistered in onDestroy. It stays null if its
     * construction throws.
     */
    CloseSystemDialogsReceiver obj_broadcast=null;

    //VARIABLE DECLARATION END

    //ONCREATE METHOD START

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The superclass call comes first, as an activity must make it, before the layout is set
        // and views are looked up.
        super.onCreate(savedInstanceState);
        // This layout must contain img_btn_back, img_btn_charging and img_btn_headphone. Otherwise
        // findViewById returns null and the setOnClickListener calls below throw.
        setContentView(R.layout.judha_special_activity_new);

        ////CONSENT SDK CODE START

        initConsentSDK(this);

        // The order of the tests matters because they short-circuit. A stored "isDone" skips
        // everything, the network test runs next, and the EEA location lookup runs only while a
        // connection is up. If any test fails, the else branch runs instead.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {

            // The boolean passed to the callback is not read. Whatever it says, the flag is stored
            // and the library's dialog is closed.
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // Once "isDone" is stored, isConsentDone returns true on later launches, so
                    // the first test in the if above ends the check from then on.
                    setPref();
                    // Closes the dialog held in the static dialog field of ConsentSDK.Builder.
                    ConsentSDK.Builder.dialog.dismiss();

                    //start your app or anything you want to do here
                    goToMain();
                }
            });

        } else {
            //start your app or anything you want to do here
            goToMain();
        }

        ////CONSENT SDK CODE END

        obj_activity = JUDHA_Special_Activity.this;

        // Static handle on the same file as pref1. Within one process, getSharedPreferences
        // returns the same instance for a given name, so values applied through pref1 in the
        // dialogs are visible here to the static start methods.
        pref= getSharedPreferences("main_rotation", Context.MODE_MULTI_PROCESS);

        // These lookups come after setContentView, which must run first for the ids to resolve.
        img_btn_back=(ImageButton)findViewById(R.id.img_btn_back);
        img_btn_charging=(ImageButton)findViewById(R.id.img_btn_charging);
        img_btn_headphone=(ImageButton)findViewById(R.id.img_btn_headphone);

        // Back button: opens JUDHA_MainActivity and then finishes this screen. The overridden
        // finish() below makes that exit happen without a transition animation.
        img_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_move_to_main_activity=new Intent(JUDHA_Special_Activity.this, JUDHA_MainActivity.class);
                startActivity(intent_move_to_main_activity);
                finish();
            }
        });

        // Builds a new charging dialog on every tap. Nothing carries over from an earlier dialog
        // except the field references, and those are overwritten.
        img_btn_charging.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {

                // Fetched on each tap so that the row listeners use a current handle. The key
                // names written here must match the ones startChargingRotation reads through pref.
                pref1=getSharedPreferences("main_rotation", Context.MODE_MULTI_PROCESS);
                dialog_charging=new Dialog(JUDHA_Special_Activity.this);
                // requestFeature has to be called on the dialog window before setContentView,
                // otherwise the window throws. Removing the title leaves only the custom layout on
                // screen.
                dialog_charging.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                // The fullscreen flag is passed as both value and mask, so only that one window
                // flag changes.
                dialog_charging.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog_charging.setContentView(R.layout.judha_dialog_rotation1_new);
                // A transparent window background means only what the layout itself draws is
                // visible around the rows.
                dialog_charging.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Rows are looked up in the dialog, not in the activity, so the dialog layout must
                // define layout_1 to layout_8.
                layout_charging1=(LinearLayout)dialog_charging.findViewById(R.id.layout_1);
                layout_charging2=(LinearLayout)dialog_charging.findViewById(R.id.layout_2);
                layout_charging3=(LinearLayout)dialog_charging.findViewById(R.id.layout_3);
                layout_charging4=(LinearLayout)dialog_charging.findViewById(R.id.layout_4);
                layout_charging5=(LinearLayout)dialog_charging.findViewById(R.id.layout_5);
                layout_charging6=(LinearLayout)dialog_charging.findViewById(R.id.layout_6);
                layout_charging7=(LinearLayout)dialog_charging.findViewById(R.id.layout_7);
                layout_charging8=(LinearLayout)dialog_charging.findViewById(R.id.layout_8);

                // img_rotate1 to img_rotate8 sit one per row, in the same order as the layouts.
                img_charging1=(ImageView)dialog_charging.findViewById(R.id.img_rotate1);
                img_charging2=(ImageView)dialog_charging.findViewById(R.id.img_rotate2);
                img_charging3=(ImageView)dialog_charging.findViewById(R.id.img_rotate3);
                img_charging4=(ImageView)dialog_charging.findViewById(R.id.img_rotate4);
                img_charging5=(ImageView)dialog_charging.findViewById(R.id.img_rotate5);
                img_charging6=(ImageView)dialog_charging.findViewById(R.id.img_rotate6);
                img_charging7=(ImageView)dialog_charging.findViewById(R.id.img_rotate7);
                img_charging8=(ImageView)dialog_charging.findViewById(R.id.img_rotate8);

                // Restores the saved choice. Codes map to rows as 0 to row 1, 2 to row 2, 4 to row
                // 3, 5 to row 4, 6 to row 5, 7 to row 6, 8 to row 7 and 9 to row 8. Because of the
                // default of 0, a file with no "charging" entry shows row 1 as picked. A code
                // outside this set leaves every image as the layout defines it. Example: a stored
                // 5 marks img_charging4.
                if(pref1.getInt("charging", 0)==0){
                    img_charging1.setImageResource(R.drawable.radio_btn_pressed);
                    img_charging2.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging3.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging4.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging5.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging6.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging7.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging8.setImageResource(R.drawable.radio_btn_unpressed);
                }
                // Each check reads the preference again, but all of them compare the same value
                // against different numbers, so at most one branch runs.
                if(pref1.getInt("charging", 0)==2){
                    img_charging2.setImageResource(R.drawable.radio_btn_pressed);
                    img_charging1.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging3.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging4.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging5.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging6.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging7.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging8.setImageResource(R.drawable.radio_btn_unpressed);
                }
                // Code 4 belongs to the third row. The codes skip 1 and 3, so from row 3 onward a
                // row's position and its stored code differ.
                if(pref1.getInt("charging", 0)==4){
                    img_charging3.setImageResource(R.drawable.radio_btn_pressed);
                    img_charging2.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging1.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging4.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging5.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging6.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging7.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging8.setImageResource(R.drawable.radio_btn_unpressed);
                }
                // Code 5 marks the fourth row. From here to row 8, each code is the row number
                // plus one.
                if(pref1.getInt("charging", 0)==5){
                    img_charging4.setImageResource(R.drawable.radio_btn_pressed);
                    img_charging2.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging3.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging1.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging5.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging6.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging7.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging8.setImageResource(R.drawable.radio_btn_unpressed);
                }
                if(pref1.getInt("charging", 0)==6){
                    img_charging5.setImageResource(R.drawable.radio_btn_pressed);
                    img_charging2.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging3.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging4.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging1.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging6.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging7.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging8.setImageResource(R.drawable.radio_btn_unpressed);
                }
                if(pref1.getInt("charging", 0)==7){
                    img_charging6.setImageResource(R.drawable.radio_btn_pressed);
                    img_charging2.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging3.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging4.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging5.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging1.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging7.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging8.setImageResource(R.drawable.radio_btn_unpressed);
                }
                if(pref1.getInt("charging", 0)==8){
                    img_charging7.setImageResource(R.drawable.radio_btn_pressed);
                    img_charging2.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging3.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging4.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging5.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging6.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging1.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging8.setImageResource(R.drawable.radio_btn_unpressed);
                }
                // Code 9, the highest, marks the eighth row. startChargingRotation turns that same
                // code into index 7.
                if(pref1.getInt("charging", 0)==9){
                    img_charging8.setImageResource(R.drawable.radio_btn_pressed);
                    img_charging2.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging3.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging4.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging5.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging6.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging7.setImageResource(R.drawable.radio_btn_unpressed);
                    img_charging1.setImageResource(R.drawable.radio_btn_unpressed);
                }

                // Row 1 listener. Each row listener follows the same steps: mark its own image,
                // save its code, possibly restart the services, then close the dialog.
                layout_charging1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The image changes before the save. Since the dialog is dismissed at the
                        // end of this handler, the new mark is next seen through the restore
                        // checks when the dialog is opened again.
                        img_charging1.setImageResource(R.drawable.radio_btn_pressed);
                        img_charging2.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging3.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging4.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging5.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging6.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging7.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging8.setImageResource(R.drawable.radio_btn_unpressed);
                        // apply() updates the in-memory values at once and writes to disk later,
                        // so startChargingRotation reads the new "charging" code immediately after
                        // this.
                        SharedPreferences.Editor editor_btn = pref1.edit();
                        editor_btn.putInt("charging", 0);
                        editor_btn.apply();
                        // Services are involved only when "main_button" is true (its default) and,
                        // one level down, "app_betsu_jikkoutyuu" is false (its default). Otherwise
                        // the tap just saves the choice.
                        if (pref1.getBoolean("main_button", true)) {
                            if (!pref1.getBoolean("app_betsu_jikkoutyuu", false)) {
                                // Rows 2 to 8 compare their own code with "current", but this row
                                // compares "rotation_select" (default 2) with "current" (default
                                // 2). With neither key stored, nothing restarts. With
                                // "rotation_select" at 2, "current" at 5 and "jyuudentyuu" true,
                                // the services restart with index 0.
                                if ((pref1.getInt("rotation_select", 2) != pref1.getInt("current", 2)) && pref1.getBoolean("jyuudentyuu", false)) {
                                    // Copies "current" into "rotation_value" through a second
                                    // editor and applies it before the services are restarted
                                    // below.
                                    SharedPreferences.Editor editor_btn1 = pref1.edit();
                                    editor_btn1.putInt("rotation_value", pref1.getInt("current", 2));
                                    editor_btn1.apply();
                                    // Reads "charging" through pref, which now holds 0, so value
                                    // becomes 0.
                                    startChargingRotation();
                                }
                            }
                        }
                        // The dialog is dismissed on every path, whether or not the services were
                        // restarted.
                        dialog_charging.dismiss();
                    }
                });
                // Row 2 saves code 2, which becomes index 1.
                layout_charging2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_charging2.setImageResource(R.drawable.radio_btn_pressed);
                        img_charging1.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging3.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging4.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging5.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging6.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging7.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging8.setImageResource(R.drawable.radio_btn_unpressed);
                        // This editor carries only the choice. The "rotation_value" edit further
                        // down uses its own editor and its own apply.
                        SharedPreferences.Editor editor_btn = pref1.edit();
                        editor_btn.putInt("charging", 2);
                        editor_btn.apply();
                        if (pref1.getBoolean("main_button", true)) {
                            if (!pref1.getBoolean("app_betsu_jikkoutyuu", false)) {
                                // Here the chosen code itself is compared with "current". If
                                // "current" is unset, its default of 2 equals this code, so no
                                // restart happens even while "jyuudentyuu" is true.
                                if ((2 != pref1.getInt("current", 2)) && pref1.getBoolean("jyuudentyuu", false)) {
                                    SharedPreferences.Editor editor_btn1 = pref1.edit();
                                    editor_btn1.putInt("rotation_value", pref1.getInt("current", 2));
                                    editor_btn1.apply();
                                    // startChargingRotation maps code 2 to index 1 and sends that
                                    // as "number".
                                    startChargingRotation();
                                }
                            }
                        }
                        dialog_charging.dismiss();
                    }
                });
                // Row 3 saves code 4, not 3, because the stored codes skip 3. Its index is 2.
                layout_charging3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_charging3.setImageResource(R.drawable.radio_btn_pressed);
                        img_charging2.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging1.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging4.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging5.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging6.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging7.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging8.setImageResource(R.drawable.radio_btn_unpressed);
                        SharedPreferences.Editor editor_btn = pref1.edit();
                        editor_btn.putInt("charging", 4);
                        editor_btn.apply();
                        if (pref1.getBoolean("main_button", true)) {
                            if (!pref1.getBoolean("app_betsu_jikkoutyuu", false)) {
                                // Example: with "current" at 2 and "jyuudentyuu" true, 4 differs,
                                // so "rotation_value" gets 2 and the services start with index 2.
                                if ((4 != pref1.getInt("current", 2)) && pref1.getBoolean("jyuudentyuu", false)) {
                                    SharedPreferences.Editor editor_btn1 = pref1.edit();
                                    editor_btn1.putInt("rotation_value", pref1.getInt("current", 2));
                                    editor_btn1.apply();
                                    startChargingRotation();
                                }
                            }
                        }
                        dialog_charging.dismiss();
                    }
                });
                // Row 4 saves code 5, which startChargingRotation turns into index 3.
                layout_charging4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_charging4.setImageResource(R.drawable.radio_btn_pressed);
                        img_charging2.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging3.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging1.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging5.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging6.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging7.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging8.setImageResource(R.drawable.radio_btn_unpressed);
                        SharedPreferences.Editor editor_btn = pref1.edit();
                        editor_btn.putInt("charging", 5);
                        editor_btn.apply();
                        if (pref1.getBoolean("main_button", true)) {
                            if (!pref1.getBoolean("app_betsu_jikkoutyuu", false)) {
                                // Example: if "current" is 5, the chosen row already matches it,
                                // so only "charging" is stored.
                                if ((5 != pref1.getInt("current", 2)) && pref1.getBoolean("jyuudentyuu", false)) {
                                    SharedPreferences.Editor editor_btn1 = pref1.edit();
                                    editor_btn1.putInt("rotation_value", pref1.getInt("current", 2));
                                    editor_btn1.apply();
                                    startChargingRotation();
                                }
                            }
                        }
                        dialog_charging.dismiss();
                    }
                });
                // Row 5 saves code 6, which becomes index 4.
                layout_charging5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_charging5.setImageResource(R.drawable.radio_btn_pressed);
                        img_charging2.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging3.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging1.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging4.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging6.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging7.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging8.setImageResource(R.drawable.radio_btn_unpressed);
                        SharedPreferences.Editor editor_btn = pref1.edit();
                        editor_btn.putInt("charging", 6);
                        editor_btn.apply();
                        if (pref1.getBoolean("main_button", true)) {
                            if (!pref1.getBoolean("app_betsu_jikkoutyuu", false)) {
                                // With "current" at 6 this row matches, so only "charging" is
                                // stored and the services are not contacted.
                                if ((6 != pref1.getInt("current", 2)) && pref1.getBoolean("jyuudentyuu", false)) {
                                    SharedPreferences.Editor editor_btn1 = pref1.edit();
                                    editor_btn1.putInt("rotation_value", pref1.getInt("current", 2));
                                    editor_btn1.apply();
                                    startChargingRotation();
                                }
                            }
                        }
                        dialog_charging.dismiss();
                    }
                });
                // Row 6 saves code 7, which becomes index 5.
                layout_charging6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_charging6.setImageResource(R.drawable.radio_btn_pressed);
                        img_charging2.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging3.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging1.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging5.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging4.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging7.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging8.setImageResource(R.drawable.radio_btn_unpressed);
                        SharedPreferences.Editor editor_btn = pref1.edit();
                        editor_btn.putInt("charging", 7);
                        editor_btn.apply();
                        if (pref1.getBoolean("main_button", true)) {
                            if (!pref1.getBoolean("app_betsu_jikkoutyuu", false)) {
                                // Example: with "current" at 2 and "jyuudentyuu" true, the
                                // services restart with index 5.
                                if ((7 != pref1.getInt("current", 2)) && pref1.getBoolean("jyuudentyuu", false)) {
                                    SharedPreferences.Editor editor_btn1 = pref1.edit();
                                    editor_btn1.putInt("rotation_value", pref1.getInt("current", 2));
                                    editor_btn1.apply();
                                    startChargingRotation();
                                }
                            }
                        }
                        dialog_charging.dismiss();
                    }
                });
                // Row 7 saves code 8, which becomes index 6.
                layout_charging7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_charging7.setImageResource(R.drawable.radio_btn_pressed);
                        img_charging2.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging3.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging1.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging5.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging4.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging6.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging8.setImageResource(R.drawable.radio_btn_unpressed);
                        SharedPreferences.Editor editor_btn = pref1.edit();
                        editor_btn.putInt("charging", 8);
                        editor_btn.apply();
                        if (pref1.getBoolean("main_button", true)) {
                            if (!pref1.getBoolean("app_betsu_jikkoutyuu", false)) {
                                // If "jyuudentyuu" is false, for instance because it was never
                                // written, the choice is saved but no service is contacted.
                                if ((8 != pref1.getInt("current", 2)) && pref1.getBoolean("jyuudentyuu", false)) {
                                    SharedPreferences.Editor editor_btn1 = pref1.edit();
                                    editor_btn1.putInt("rotation_value", pref1.getInt("current", 2));
                                    editor_btn1.apply();
                                    startChargingRotation();
                                }
                            }
                        }
                        dialog_charging.dismiss();
                    }
                });
                // Row 8 saves code 9, which becomes index 7.
                layout_charging8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_charging8.setImageResource(R.drawable.radio_btn_pressed);
                        img_charging2.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging3.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging1.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging5.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging4.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging6.setImageResource(R.drawable.radio_btn_unpressed);
                        img_charging7.setImageResource(R.drawable.radio_btn_unpressed);
                        SharedPreferences.Editor editor_btn = pref1.edit();
                        editor_btn.putInt("charging", 9);
                        editor_btn.apply();
                        if (pref1.getBoolean("main_button", true)) {
                            if (!pref1.getBoolean("app_betsu_jikkoutyuu", false)) {
                                // If "app_betsu_jikkoutyuu" is true, this whole block is skipped
                                // even when every other test passes.
                                if ((9 != pref1.getInt("current", 2)) && pref1.getBoolean("jyuudentyuu", false)) {
                                    SharedPreferences.Editor editor_btn1 = pref1.edit();
                                    editor_btn1.putInt("rotation_value", pref1.getInt("current", 2));
                                    editor_btn1.apply();
                                    startChargingRotation();
                                }
                            }
                        }
                        dialog_charging.dismiss();
                    }
                });

                // The dialog is shown after all eight listeners are attached.
                dialog_charging.show();

            }
        });

        // Headphone dialog. It uses the same layout, the same row-to-code table and the same flow
        // as the charging one. The differences are that it stores under "headphone", tests
        // "jacktyuu" and calls startHeadphoneRotation.
        img_btn_headphone.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {

                // Reads the same "main_rotation" file as the charging path, and both paths assign
                // the shared pref1 field.
                pref1=getSharedPreferences("main_rotation", Context.MODE_MULTI_PROCESS);
                // The new dialog goes into dialog_charging and replaces any earlier reference
                // there. The row listeners below dismiss through that field.
                dialog_charging=new Dialog(JUDHA_Special_Activity.this);
                dialog_charging.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog_charging.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog_charging.setContentView(R.layout.judha_dialog_rotation1_new);
                dialog_charging.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // These are the same ids as in the charging dialog, since both dialogs inflate
                // judha_dialog_rotation1_new.
                layout_headphone1=(LinearLayout)dialog_charging.findViewById(R.id.layout_1);
                layout_headphone2=(LinearLayout)dialog_charging.findViewById(R.id.layout_2);
                layout_headphone3=(LinearLayout)dialog_charging.findViewById(R.id.layout_3);
                layout_headphone4=(LinearLayout)dialog_charging.findViewById(R.id.layout_4);
                layout_headphone5=(LinearLayout)dialog_charging.findViewById(R.id.layout_5);
                layout_headphone6=(LinearLayout)dialog_charging.findViewById(R.id.layout_6);
                layout_headphone7=(LinearLayout)dialog_charging.findViewById(R.id.layout_7);
                layout_headphone8=(LinearLayout)dialog_charging.findViewById(R.id.layout_8);

                img_headphone1=(ImageView)dialog_charging.findViewById(R.id.img_rotate1);
                img_headphone2=(ImageView)dialog_charging.findViewById(R.id.img_rotate2);
                img_headphone3=(ImageView)dialog_charging.findViewById(R.id.img_rotate3);
                img_headphone4=(ImageView)dialog_charging.findViewById(R.id.img_rotate4);
                img_headphone5=(ImageView)dialog_charging.findViewById(R.id.img_rotate5);
                img_headphone6=(ImageView)dialog_charging.findViewById(R.id.img_rotate6);
                img_headphone7=(ImageView)dialog_charging.findViewById(R.id.img_rotate7);
                img_headphone8=(ImageView)dialog_charging.findViewById(R.id.img_rotate8);

                // Uses the same code-to-row table as "charging", read from the "headphone" key,
                // and a default of 0 marks row 1. Example: a stored 8 marks img_headphone7.
                if(pref1.getInt("headphone", 0)==0){
                    img_headphone1.setImageResource(R.drawable.radio_btn_pressed);
                    img_headphone2.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone3.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone4.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone5.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone6.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone7.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone8.setImageResource(R.drawable.radio_btn_unpressed);
                }
                if(pref1.getInt("headphone", 0)==2){
                    img_headphone2.setImageResource(R.drawable.radio_btn_pressed);
                    img_headphone1.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone3.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone4.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone5.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone6.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone7.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone8.setImageResource(R.drawable.radio_btn_unpressed);
                }
                if(pref1.getInt("headphone", 0)==4){
                    img_headphone3.setImageResource(R.drawable.radio_btn_pressed);
                    img_headphone2.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone1.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone4.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone5.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone6.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone7.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone8.setImageResource(R.drawable.radio_btn_unpressed);
                }
                if(pref1.getInt("headphone", 0)==5){
                    img_headphone4.setImageResource(R.drawable.radio_btn_pressed);
                    img_headphone2.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone3.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone1.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone5.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone6.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone7.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone8.setImageResource(R.drawable.radio_btn_unpressed);
                }
                if(pref1.getInt("headphone", 0)==6){
                    img_headphone5.setImageResource(R.drawable.radio_btn_pressed);
                    img_headphone2.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone3.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone4.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone1.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone6.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone7.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone8.setImageResource(R.drawable.radio_btn_unpressed);
                }
                if(pref1.getInt("headphone", 0)==7){
                    img_headphone6.setImageResource(R.drawable.radio_btn_pressed);
                    img_headphone2.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone3.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone4.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone5.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone1.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone7.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone8.setImageResource(R.drawable.radio_btn_unpressed);
                }
                if(pref1.getInt("headphone", 0)==8){
                    img_headphone7.setImageResource(R.drawable.radio_btn_pressed);
                    img_headphone2.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone3.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone4.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone5.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone6.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone1.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone8.setImageResource(R.drawable.radio_btn_unpressed);
                }
                if(pref1.getInt("headphone", 0)==9){
                    img_headphone8.setImageResource(R.drawable.radio_btn_pressed);
                    img_headphone2.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone3.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone4.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone5.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone6.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone7.setImageResource(R.drawable.radio_btn_unpressed);
                    img_headphone1.setImageResource(R.drawable.radio_btn_unpressed);
                }

                // Row 1 of the headphone dialog saves code 0.
                layout_headphone1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_headphone1.setImageResource(R.drawable.radio_btn_pressed);
                        img_headphone2.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone3.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone4.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone5.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone6.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone7.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone8.setImageResource(R.drawable.radio_btn_unpressed);
                        SharedPreferences.Editor editor_btn = pref1.edit();
                        editor_btn.putInt("headphone", 0);
                        editor_btn.apply();
                        if (pref1.getBoolean("main_button", true)) {
                            if (!pref1.getBoolean("app_betsu_jikkoutyuu", false)) {
                                // As with row 1 of the charging dialog, this compares
                                // "rotation_select" with "current", while the other headphone rows
                                // compare their own code. The "jacktyuu" flag (default false) must
                                // also be true for a restart.
                                if ((pref1.getInt("rotation_select", 2) != pref1.getInt("current", 2)) && pref1.getBoolean("jacktyuu", false)) {
                                    SharedPreferences.Editor editor_btn1 = pref1.edit();
                                    editor_btn1.putInt("rotation_value", pref1.getInt("current", 2));
                                    editor_btn1.apply();
                                    // Reads "headphone" through pref, which now holds 0, so
                                    // num_value becomes 0.
                                    startHeadphoneRotation();
                                }
                            }
                        }
                        dialog_charging.dismiss();
                    }
                });
                // Row 2 saves code 2, which becomes index 1.
                layout_headphone2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_headphone2.setImageResource(R.drawable.radio_btn_pressed);
                        img_headphone1.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone3.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone4.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone5.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone6.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone7.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone8.setImageResource(R.drawable.radio_btn_unpressed);
                        SharedPreferences.Editor editor_btn = pref1.edit();
                        editor_btn.putInt("headphone", 2);
                        editor_btn.apply();
                        if (pref1.getBoolean("main_button", true)) {
                            if (!pref1.getBoolean("app_betsu_jikkoutyuu", false)) {
                                // The default "current" of 2 equals this code, so when nothing
                                // else is stored no restart happens.
                                if ((2 != pref1.getInt("current", 2)) && pref1.getBoolean("jacktyuu", false)) {
                                    SharedPreferences.Editor editor_btn1 = pref1.edit();
                                    editor_btn1.putInt("rotation_value", pref1.getInt("current", 2));
                                    editor_btn1.apply();
                                    startHeadphoneRotation();
                                }
                            }
                        }
                        dialog_charging.dismiss();
                    }
                });
                // Row 3 saves code 4, which becomes index 2.
                layout_headphone3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_headphone3.setImageResource(R.drawable.radio_btn_pressed);
                        img_headphone2.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone1.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone4.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone5.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone6.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone7.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone8.setImageResource(R.drawable.radio_btn_unpressed);
                        SharedPreferences.Editor editor_btn = pref1.edit();
                        editor_btn.putInt("headphone", 4);
                        editor_btn.apply();
                        if (pref1.getBoolean("main_button", true)) {
                            if (!pref1.getBoolean("app_betsu_jikkoutyuu", false)) {
                                // Example: with "current" at 5 and "jacktyuu" true, 4 differs, so
                                // the services restart with index 2.
                                if ((4 != pref1.getInt("current", 2)) && pref1.getBoolean("jacktyuu", false)) {
                                    SharedPreferences.Editor editor_btn1 = pref1.edit();
                                    editor_btn1.putInt("rotation_value", pref1.getInt("current", 2));
                                    editor_btn1.apply();
                                    startHeadphoneRotation();
                                }
                            }
                        }
                        dialog_charging.dismiss();
                    }
                });
                // Row 4 saves code 5, which becomes index 3.
                layout_headphone4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_headphone4.setImageResource(R.drawable.radio_btn_pressed);
                        img_headphone2.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone3.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone1.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone5.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone6.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone7.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone8.setImageResource(R.drawable.radio_btn_unpressed);
                        SharedPreferences.Editor editor_btn = pref1.edit();
                        editor_btn.putInt("headphone", 5);
                        editor_btn.apply();
                        if (pref1.getBoolean("main_button", true)) {
                            if (!pref1.getBoolean("app_betsu_jikkoutyuu", false)) {
                                // When "current" is 5 this row matches, so only the "headphone"
                                // code is saved.
                                if ((5 != pref1.getInt("current", 2)) && pref1.getBoolean("jacktyuu", false)) {
                                    SharedPreferences.Editor editor_btn1 = pref1.edit();
                                    editor_btn1.putInt("rotation_value", pref1.getInt("current", 2));
                                    editor_btn1.apply();
                                    startHeadphoneRotation();
                                }
                            }
                        }
                        dialog_charging.dismiss();
                    }
                });
                // Row 5 saves code 6, which becomes index 4.
                layout_headphone5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_headphone5.setImageResource(R.drawable.radio_btn_pressed);
                        img_headphone2.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone3.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone1.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone4.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone6.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone7.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone8.setImageResource(R.drawable.radio_btn_unpressed);
                        SharedPreferences.Editor editor_btn = pref1.edit();
                        editor_btn.putInt("headphone", 6);
                        editor_btn.apply();
                        if (pref1.getBoolean("main_button", true)) {
                            if (!pref1.getBoolean("app_betsu_jikkoutyuu", false)) {
                                if ((6 != pref1.getInt("current", 2)) && pref1.getBoolean("jacktyuu", false)) {
                                    SharedPreferences.Editor editor_btn1 = pref1.edit();
                                    editor_btn1.putInt("rotation_value", pref1.getInt("current", 2));
                                    editor_btn1.apply();
                                    startHeadphoneRotation();
                                }
                            }
                        }
                        dialog_charging.dismiss();
                    }
                });
                // Row 6 saves code 7, which becomes index 5.
                layout_headphone6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_headphone6.setImageResource(R.drawable.radio_btn_pressed);
                        img_headphone2.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone3.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone1.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone5.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone4.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone7.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone8.setImageResource(R.drawable.radio_btn_unpressed);
                        SharedPreferences.Editor editor_btn = pref1.edit();
                        editor_btn.putInt("headphone", 7);
                        editor_btn.apply();
                        if (pref1.getBoolean("main_button", true)) {
                            if (!pref1.getBoolean("app_betsu_jikkoutyuu", false)) {
                                if ((7 != pref1.getInt("current", 2)) && pref1.getBoolean("jacktyuu", false)) {
                                    SharedPreferences.Editor editor_btn1 = pref1.edit();
                                    editor_btn1.putInt("rotation_value", pref1.getInt("current", 2));
                                    editor_btn1.apply();
                                    startHeadphoneRotation();
                                }
                            }
                        }
                        dialog_charging.dismiss();
                    }
                });
                // Row 7 saves code 8, which becomes index 6.
                layout_headphone7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_headphone7.setImageResource(R.drawable.radio_btn_pressed);
                        img_headphone2.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone3.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone1.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone5.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone4.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone6.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone8.setImageResource(R.drawable.radio_btn_unpressed);
                        SharedPreferences.Editor editor_btn = pref1.edit();
                        editor_btn.putInt("headphone", 8);
                        editor_btn.apply();
                        if (pref1.getBoolean("main_button", true)) {
                            if (!pref1.getBoolean("app_betsu_jikkoutyuu", false)) {
                                if ((8 != pref1.getInt("current", 2)) && pref1.getBoolean("jacktyuu", false)) {
                                    SharedPreferences.Editor editor_btn1 = pref1.edit();
                                    editor_btn1.putInt("rotation_value", pref1.getInt("current", 2));
                                    editor_btn1.apply();
                                    startHeadphoneRotation();
                                }
                            }
                        }
                        dialog_charging.dismiss();
                    }
                });
                // Row 8 saves code 9, which becomes index 7.
                layout_headphone8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_headphone8.setImageResource(R.drawable.radio_btn_pressed);
                        img_headphone2.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone3.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone1.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone5.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone4.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone6.setImageResource(R.drawable.radio_btn_unpressed);
                        img_headphone7.setImageResource(R.drawable.radio_btn_unpressed);
                        SharedPreferences.Editor editor_btn = pref1.edit();
                        editor_btn.putInt("headphone", 9);
                        editor_btn.apply();
                        if (pref1.getBoolean("main_button", true)) {
                            if (!pref1.getBoolean("app_betsu_jikkoutyuu", false)) {
                                // Example: with "current" at 2 and "jacktyuu" true, 9 differs, so
                                // "rotation_value" becomes 2 and startHeadphoneRotation sends
                                // number 7.
                                if ((9 != pref1.getInt("current", 2)) && pref1.getBoolean("jacktyuu", false)) {
                                    SharedPreferences.Editor editor_btn1 = pref1.edit();
                                    editor_btn1.putInt("rotation_value", pref1.getInt("current", 2));
                                    editor_btn1.apply();
                                    startHeadphoneRotation();
                                }
                            }
                        }
                        dialog_charging.dismiss();
                    }
                });

                // The dialog is shown after its eight listeners are attached.
                dialog_charging.show();

            }
        });

        // The receiver is created with this activity and registered for
        // Intent.ACTION_CLOSE_SYSTEM_DIALOGS. The system sends that, for example, when the home
        // key is pressed, so leaving that way finishes this screen.
        try {
            obj_broadcast = new CloseSystemDialogsReceiver(JUDHA_Special_Activity.this);
            IntentFilter obj_intent_filter = new IntentFilter();
            obj_intent_filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // Any exception during registration is caught, so onCreate still completes. In that
            // case onDestroy catches the failure from unregistering a receiver that was never
            // registered.
            registerReceiver(obj_broadcast, obj_intent_filter);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
    //ONCREATE METHOD END

    //CHARGING ROTATION METHOD START
    @SuppressLint("WrongConstant")
    public static void startChargingRotation(){
        // Uses the same code-to-index table as the dialog, where the index is the row number minus
        // one: 0 to 0, 2 to 1, 4 to 2, 5 to 3, 6 to 4, 7 to 5, 8 to 6, 9 to 7. Each if is
        // independent. A code outside the set leaves value as the last call set it, or 0 before
        // any call.
        if(pref.getInt("charging", 0)==0){
            value=0;
        }
        if(pref.getInt("charging", 0)==2){
            value=1;
        }
        if(pref.getInt("charging", 0)==4){
            value=2;
        }
        if(pref.getInt("charging", 0)==5){
            value=3;
        }
        if(pref.getInt("charging", 0)==6){
            value=4;
        }
        if(pref.getInt("charging", 0)==7){
            value=5;
        }
        if(pref.getInt("charging", 0)==8){
            value=6;
        }
        if(pref.getInt("charging", 0)==9){
            value=7;
        }

        // Starts JUDHA_Device_Rotate_Service first. A failure here is caught, so the restart of
        // the rotation service below still happens.
        try {
            Intent intent_device_rotate_service=new Intent(obj_activity.getApplicationContext(),JUDHA_Device_Rotate_Service.class);
            obj_activity.startService(intent_device_rotate_service);
        } catch (Exception e) {
            e.getStackTrace();
        }

        // Asks the rotation service to stop before it is started again below with the new
        // "number". A failure here is caught and the start still runs.
        try {
            Intent intent_rotation_service=new Intent(obj_activity.getApplicationContext(),JUDHA_Rotation_Service.class);
            obj_activity.stopService(intent_rotation_service);
        } catch (Exception e) {
            e.getStackTrace();
        }

        // Unlike the two calls above, this start and the notification start are not inside a try.
        // An exception here therefore reaches the row listener that called this method.
        Intent intent_rotation=new Intent(obj_activity.getApplicationContext(),JUDHA_Rotation_Service.class);
        // Two extras go to the service: "app_betsu_tekiyou" set to true, and "number" holding the
        // index worked out above.
        intent_rotation.putExtra("app_betsu_tekiyou",true);
        intent_rotation.putExtra("number",value);
        intent_rotation.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        obj_activity.startService(intent_rotation);

        // The notification service receives the same pair of extras, so both services get the same
        // index.
        Intent intent_notification = new Intent(obj_activity.getApplicationContext(), JUDHA_Notification_Service.class);
        intent_notification.putExtra("app_betsu_tekiyou", true);
        intent_notification.putExtra("number", value);
        intent_notification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        obj_activity.startService(intent_notification);//start notification service

    }
    //CHARGING ROTATION METHOD END

    //HEADPHONE ROTATION METHOD START
    @SuppressLint("WrongConstant")
    public static void startHeadphoneRotation(){

        // Mirror of startChargingRotation for the "headphone" code. num_value keeps its old value,
        // or 0, when the code matches none of the cases. Example: code 6 gives num_value 4.
        if(pref.getInt("headphone", 0)==0){
            num_value=0;
        }
        if(pref.getInt("headphone", 0)==2){
            num_value=1;
        }
        if(pref.getInt("headphone", 0)==4){
            num_value=2;
        }
        if(pref.getInt("headphone", 0)==5){
            num_value=3;
        }
        if(pref.getInt("headphone", 0)==6){
            num_value=4;
        }
        if(pref.getInt("headphone", 0)==7){
            num_value=5;
        }
        if(pref.getInt("headphone", 0)==8){
            num_value=6;
        }
        if(pref.getInt("headphone", 0)==9){
            num_value=7;
        }

        // Follows the same order as the charging method: start the device rotate service, stop the
        // rotation service, then start the rotation and notification services with num_value.
        try {
            Intent intent_device_rotate_service=new Intent(obj_activity.getApplicationContext(),JUDHA_Device_Rotate_Service.class);
            obj_activity.startService(intent_device_rotate_service);
        } catch (Exception e) {
            e.getStackTrace();
        }

        try {
            Intent intent_rotation_service=new Intent(obj_activity.getApplicationContext(),JUDHA_Rotation_Service.class);
            obj_activity.stopService(intent_rotation_service);
        } catch (Exception e) {
            e.getStackTrace();
        }

        // Like the charging method, this start is outside any try, so a failure propagates to the
        // calling row listener.
        Intent intent_rotation=new Intent(obj_activity.getApplicationContext(),JUDHA_Rotation_Service.class);
        intent_rotation.putExtra("app_betsu_tekiyou",true);
        intent_rotation.putExtra("number",num_value);
        intent_rotation.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        obj_activity.startService(intent_rotation);

        Intent intent_notification = new Intent(obj_activity.getApplicationContext(), JUDHA_Notification_Service.class);
        intent_notification.putExtra("app_betsu_tekiyou", true);
        intent_notification.putExtra("number", num_value);
        intent_notification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        obj_activity.startService(intent_notification);//start notification service

    }
    //HEADPHONE ROTATION METHOD END

    //LIFE CYCLING METHOD START

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only passes the change to the superclass. No field of this screen is recomputed on a
        // configuration change.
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
     * Unregisters the close-dialogs receiver after the superclass teardown. The try catches the
     * exception raised when the receiver was never registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(obj_broadcast);//COMPULSORY unregister broadcast
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
    /**
     * Each exit through finish() on this screen, whether from the back button, the back key or the
     * receiver, uses overridePendingTransition(0, 0) to replace the default transition with none.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
    /**
     * The default back handling finishes this activity. JUDHA_MainActivity is then started, so
     * pressing back leads to the main screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(this, JUDHA_MainActivity.class);
        startActivity(i);
        finish();
    }
    //LIFE CYCLING METHOD END

    //CONSENT SDK COMPULSORY CODE START

    private void initConsentSDK(Context context) {
        // The builder takes the privacy policy link and publisher id from string resources. The
        // result is kept in consentSDK for the checkConsent call in onCreate.
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG") //Optional
                .addPrivacyPolicy(getString(R.string.privacy_link)) //Add your privacy policy url
                .addPublisherId(getString(R.string.admob_publisher_id)) //Add your admob publisher id
                .build();
    }

    /**
     * Records completion in the private "consentpreff" file, which is separate from
     * "main_rotation".
     */
    void setPref() {
        SharedPreferences.Editor editor = getSharedPreferences("consentpreff", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    /**
     * The default of false means a fresh install, or an install with cleared data, goes through
     * the check in onCreate.
     */
    boolean isConsentDone() {
        return getSharedPreferences("consentpreff", Context.MODE_PRIVATE).getBoolean("isDone", false);
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, and that counts as
     * offline here. Reading it needs the ACCESS_NETWORK_STATE permission.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void goToMain(){

    }

    //CONSENT SDK COMPULSORY CODE END

    //BROADCAST RECEIVER CLASS START
    public class CloseSystemDialogsReceiver extends BroadcastReceiver {

        /**
         * The activity to finish. onCreate passes this same screen.
         */
        final JUDHA_Special_Activity activity;

        public CloseSystemDialogsReceiver(JUDHA_Special_Activity activity){
            this.activity=activity;
        }

        /**
         * Runs for each ACTION_CLOSE_SYSTEM_DIALOGS broadcast while the receiver is registered.
         * The intent's contents are not examined.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // This finish() goes through the override above, so there is no exit animation.
            // onDestroy later unregisters this receiver.
            activity.finish();
        }

    }
    //BROADCAST RECEIVER CLASS END

}

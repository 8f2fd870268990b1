/*
 * A screen with a switch that stores the "access_prmsn_enable" flag in the shared "main_rotation"
 * preferences, plus a row and a next button that open the app list and a back button that returns
 * to the main screen. On creation it may first run an ad-consent check. The switch turns on
 * directly only when this app's accessibility service is found enabled; otherwise a dialog sends
 * the user to the system accessibility settings. onResume then reconciles the flag with the real
 * service state. A runtime receiver finishes the screen when system dialogs close; it is
 * registered in onCreate and removed in onDestroy.
 */
package com.bribera.ultimatescreenrotationcontrol;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ayoubfletcher.consentsdk.ConsentSDK;

public class JUDHA_Per_App_AppActivity extends AppCompatActivity {

    /**
     * Finishes the owning activity on any broadcast it gets. It is registered only for
     * ACTION_CLOSE_SYSTEM_DIALOGS, which the system sends when it closes dialogs and panels, for
     * example when the user goes Home.
     */
    public class CloseSystemDialogsReceiver extends BroadcastReceiver {
        final JUDHA_Per_App_AppActivity activity;

        public CloseSystemDialogsReceiver(JUDHA_Per_App_AppActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.finish();
        }
    }

    LinearLayout layout_per_app;
    ImageButton img_btn_back;
    ImageButton img_btn_on_off;
    ImageButton img_btn_next;

    Button btn_cancel;
    Button btn_ok;
    /**
     * Set in onCreate and unregistered in onDestroy; it stays null if the construction there
     * throws.
     */
    CloseSystemDialogsReceiver obj_broadcast = null;
    static Dialog dialog_enable;
    String packagename;
    /**
     * Cached result of the last isAccessibilityServiceEnabled call, made in onCreate or onResume;
     * the switch handler reads this field instead of checking again.
     */
    boolean check_enable = false;

    private SharedPreferences pref = null;
    /**
     * Opens the same "main_rotation" file as pref. It is assigned only when the enable dialog is
     * built, and the dialog's OK button writes through it.
     */
    SharedPreferences pref1;

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.judha_activity_per_app_new);

        // Tworzenie instancji consentSDK
        initConsentSDK(this);

        // The consent form is shown only when no earlier consent was recorded, a network is
        // connected and the user is located in the EEA; in every other case goToMain runs at once.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean userPrefersAdFree) {

                    // The user's ad-free choice is not stored; only the fact that the form was
                    // completed is recorded, so isConsentDone returns true and the form is not
                    // shown again. The dialog held by the consent builder is then closed.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        } else {
            goToMain();
        }

        // Must be assigned before the listeners below and onResume read pref. It opens the same
        // "main_rotation" file that the power receiver and reset services use.
        pref = getSharedPreferences("main_rotation", MODE_MULTI_PROCESS);

        layout_per_app = (LinearLayout) findViewById(R.id.layout_per_app);
        img_btn_back = (ImageButton) findViewById(R.id.img_btn_back);
        img_btn_on_off = (ImageButton) findViewById(R.id.img_btn_on_off_per_app);
        img_btn_next = (ImageButton) findViewById(R.id.img_btn_next);

        packagename = getPackageName();
        // Called only to set check_enable before the switch can be tapped; the return value is
        // ignored here.
        isAccessibilityServiceEnabled();

        // The two checks leave exactly one image set: on when the flag is true, off when it is
        // false or missing.
        if (pref.getBoolean("access_prmsn_enable", false)) {
            img_btn_on_off.setImageResource(R.drawable.on_switch);
        }

        if (pref.getBoolean("access_prmsn_enable", false) == false) {
            img_btn_on_off.setImageResource(R.drawable.off_switch);
        }

        img_btn_on_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {


                    // A missing key counts as off, as the switch image shows it.
                    if (pref.getBoolean("access_prmsn_enable", false)) {

                        SharedPreferences.Editor edit = pref.edit();
                        edit.putBoolean("access_prmsn_enable", false);
                        edit.apply();
                        img_btn_on_off.setImageResource(R.drawable.off_switch);

                    } else {


                        // When the service was found enabled, the flag is turned on at once and no
                        // dialog is shown.
                        if (check_enable) {

                            SharedPreferences.Editor edit = pref.edit();
                            edit.putBoolean("access_prmsn_enable", true);
                            edit.apply();
                            img_btn_on_off.setImageResource(R.drawable.on_switch);

                        } else {

                            pref1 = getSharedPreferences("main_rotation", MODE_MULTI_PROCESS);

                            // Otherwise an untitled, full-screen dialog with a transparent
                            // background asks the user to enable the service. requestFeature has
                            // to come before setContentView, or the window rejects it.
                            dialog_enable = new Dialog(JUDHA_Per_App_AppActivity.this);
                            dialog_enable.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            dialog_enable.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            dialog_enable.setContentView(R.layout.judha_dialog_enable_accessbility);
                            dialog_enable.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            btn_cancel = (Button) dialog_enable.findViewById(R.id.btn_cancel);
                            btn_ok = (Button) dialog_enable.findViewById(R.id.btn_ok);


                            btn_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog_enable.dismiss();
                                }
                            });


                            btn_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The flag becomes true before the user has actually enabled
                                    // the service; onResume clears it again if the service is
                                    // still disabled on return.
                                    SharedPreferences.Editor edit = pref1.edit();
                                    edit.putBoolean("access_prmsn_enable", true);
                                    edit.apply();
                                    img_btn_on_off.setImageResource(R.drawable.on_switch);

                                    try {
                                        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                        // The dialog is dismissed only if startActivity does not
                                        // throw; on an exception it stays open.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        dialog_enable.dismiss();
                                    } catch (Exception e2) {
                                        e2.getStackTrace();
                                    }
                                }
                            });

                            dialog_enable.show();
                        }
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }

            }
        });

        // Tapping the row and tapping the next button both open the app list screen in the same
        // way.
        layout_per_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    Intent intent = new Intent(JUDHA_Per_App_AppActivity.this.getApplicationContext(), JUDHA_List_Of_App.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                } catch (Exception e2) {
                    e2.getStackTrace();
                }
            }
        });


        img_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    Intent intent = new Intent(JUDHA_Per_App_AppActivity.this.getApplicationContext(), JUDHA_List_Of_App.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                } catch (Exception e2) {
                    e2.getStackTrace();
                }
            }
        });

        // Back opens the main screen explicitly and finishes this one.
        img_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(JUDHA_Per_App_AppActivity.this, JUDHA_MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // The receiver lives as long as the activity, from this registration until onDestroy.
        try {
            obj_broadcast = new CloseSystemDialogsReceiver(JUDHA_Per_App_AppActivity.this);
            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

            JUDHA_Per_App_AppActivity.this.registerReceiver(obj_broadcast, localIntentFilter);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    // Checks whether this app's accessibility service is listed as enabled
    public boolean isAccessibilityServiceEnabled() {


        // Reset first, so a disabled service or a failed lookup returns false rather than a stale
        // true.
        check_enable = false;
        try {
            ContentResolver contentResolver = this.getContentResolver();
            // accessibility_enabled is read from Settings.Secure; a missing value counts as 0, and
            // then the service list is not examined at all.
            if (Settings.Secure.getInt(contentResolver, "accessibility_enabled", 0) == 1) {
                String enabledServices = Settings.Secure.getString(contentResolver, "enabled_accessibility_services");
                // The enabled-services value is a colon-separated list of component names; a null
                // value is treated as empty, which yields no entries and a false result.
                TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
                String servicesString;
                if (enabledServices == null) {
                    servicesString = "";
                } else {
                    servicesString = enabledServices;
                }
                splitter.setString(servicesString);
                for (String service : splitter) {

                    // Each entry is matched by substring against this app's package name. For
                    // example, "com.other/.A:com.bribera.ultimatescreenrotationcontrol/.S" splits
                    // into two entries; the second contains the package, so the result is true.
                    if (service != null && service.contains(packagename)) {
                        check_enable = true;
                    }
                }
            }
        } catch (Exception e1) {
            // Any exception leaves check_enable false.
            e1.getStackTrace();
        }
        return check_enable;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public void onResume() {
        super.onResume();


        // Runs on first start and on every return, for example back from the accessibility
        // settings. If the service is still off, the stored flag is forced to false, then the
        // switch image is redrawn from the flag.
        if (isAccessibilityServiceEnabled() == false) {
            SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean("access_prmsn_enable", false);
            edit.apply();
        }


        if (pref.getBoolean("access_prmsn_enable", false)) {
            img_btn_on_off.setImageResource(R.drawable.on_switch);
        }

        if (pref.getBoolean("access_prmsn_enable", false) == false) {
            img_btn_on_off.setImageResource(R.drawable.off_switch);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {

            // unregisterReceiver throws when the receiver was never registered, for example if
            // registration in onCreate failed; the catch keeps onDestroy from failing.
            unregisterReceiver(obj_broadcast);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so no exit animation plays. This covers every finish, including
        // the one triggered by the close-dialogs receiver.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity; the main screen is then started
        // explicitly.
        super.onBackPressed();
        startActivity(new Intent(JUDHA_Per_App_AppActivity.this, JUDHA_MainActivity.class));
        finish();
    }

    //////// consentSDK CODE//////////

    private ConsentSDK consentSDK;

    /**
     * Builds the consent helper from the privacy link and publisher id in string resources; it
     * must run before onCreate uses consentSDK.
     */
    private void initConsentSDK(Context context) {

        //Initializing consentSDK
        consentSDK = new ConsentSDK.Builder(JUDHA_Per_App_AppActivity.this)
                .addCustomLogTag("CUSTOM_TAG") // Add custom tag
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url
                .addPublisherId(getString(R.string.admob_publisher_id)) // Add your admob publisher id
                .build();
    }

    /**
     * Records in "consentpreff" that consent was completed. isConsentDone reads the same "isDone"
     * key, which defaults to false.
     */
    void setPref() {

        SharedPreferences sharedPreferences = getSharedPreferences("consentpreff", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone() {

        SharedPreferences sharedPreferences = getSharedPreferences("consentpreff", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isDone", false);
    }

    /**
     * True only when an active network exists and is connected; no active network, as in airplane
     * mode, gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void goToMain() {
    }

}

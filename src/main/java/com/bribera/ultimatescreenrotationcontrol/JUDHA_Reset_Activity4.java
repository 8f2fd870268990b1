/*
 * Starts JUDHA_Reset_Service4 and finishes at once without setting a content view. A failed start
 * is caught, so the activity still closes.
 */
package com.bribera.ultimatescreenrotationcontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class JUDHA_Reset_Activity4 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Intent intent = new Intent(JUDHA_Reset_Activity4.this.getApplicationContext(), JUDHA_Reset_Service4.class);
            startService(intent);
        } catch(Exception e) {
            e.getStackTrace();
        }

        finish();
    }
}

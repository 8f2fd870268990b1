/*
 * Displays one web page in a WebView, loading the address held in R.string.privacy_link during
 * onCreate; its back button only finishes the activity.
 */
package com.bribera.ultimatescreenrotationcontrol;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

/**
 * Shows the privacy policy page at R.string.privacy_link, which ships with the app as an asset.
 */
public class JUDHA_PrivacyPolicy extends AppCompatActivity {

    ImageButton img_btn_back;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.judha_privacy_policy);

        img_btn_back = (ImageButton) findViewById(R.id.img_btn_back);
        webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(getString(R.string.privacy_link));

        img_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing removes this screen, so the screen that opened it shows again.
                finish();
            }
        });
    }
}

/*
 * Shows the splash layout for 1.5 seconds, then routes by whether a password is saved. With none
 * saved it opens the login screen. Otherwise it opens the main screen and passes on any
 * "targeturl" extra, so a tapped notification still opens its page.
 */
package com.welralio.skye;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.welralio.skye.common.PrefHelper;

public class SplashActivity extends CommonActivity {
    private static final int SPLASH_TIME = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                if (PrefHelper.getPrefValue("password", "").isEmpty()) {
                    intent = new Intent(SplashActivity.this, LoginActivity.class);
                } else {
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra("targeturl", getIntent().getStringExtra("targeturl"));
                }
                startActivity(intent);
                // Finishing removes the splash from the back stack, so going back from the next
                // screen does not return here.
                finish();
            }
        }, SPLASH_TIME);
    }
}

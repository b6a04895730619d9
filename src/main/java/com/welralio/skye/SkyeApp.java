/*
 * Prepares process-wide state before any screen runs. It sets up the preferences store that
 * PrefHelper reads. On Android 8.0 and later it also creates the notification channel with id
 * "100", named after the app, which posted notifications must name.
 */
package com.welralio.skye;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.welralio.skye.common.PrefHelper;

public class SkyeApp extends Application {
    private Activity m_currentActivity = null;

    @Override
    public void onCreate() {
        super.onCreate();
        PrefHelper.init(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("100", getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    public void setCurrentActivity(Activity activity) {
        m_currentActivity = activity;
    }
}

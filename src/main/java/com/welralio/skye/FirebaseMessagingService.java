/*
 * Handles incoming push messages by reading title, body and targeturl from the data payload. When
 * Util.isApplicationRunningBackground returns true, the three values go out as a local
 * "messageReceiver" broadcast for in-app receivers. Otherwise a system notification is posted that
 * opens SplashActivity with the target URL. A counter kept in the "Skye" preferences gives each
 * notification its own ID.
 */
package com.welralio.skye;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.welralio.skye.common.Util;

import java.util.Map;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    private static final String TAG = "FirebaseMsgService";

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> map = remoteMessage.getData();
        if (map != null) {
            String title = map.get("title");
            String body = map.get("body");
            String targetUrl = map.get("targeturl");
            // The broadcast and the notification are exclusive: on the broadcast path no
            // notification is built, so the message only surfaces if a local receiver handles it.
            if (Util.isApplicationRunningBackground(getApplicationContext())) {
                Intent intent = new Intent("messageReceiver");
                intent.putExtra("targeturl", targetUrl);
                intent.putExtra("title", title);
                intent.putExtra("body", body);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else
                sendNotification(title, body, targetUrl);
        }
    }

    private void sendNotification(String title, String body, String targetUrl) {
        SharedPreferences sp = getSharedPreferences("Skye", MODE_PRIVATE);
        // The stored counter, 0 on first run, serves as both the notification ID and the
        // PendingIntent request code; for example a stored 4 posts notification 4 and then saves
        // 5.
        int notificationID = sp.getInt("notification_id", 0);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, "100");
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("targeturl", targetUrl);
        // Distinct request codes keep each PendingIntent separate, so FLAG_UPDATE_CURRENT does not
        // overwrite the targeturl extra of an earlier, still visible notification.
        PendingIntent contentIntent = PendingIntent.getActivity(this, notificationID,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = builder.setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(contentIntent)
                .setContentText(body).build();

        // Sound, vibration and lights use the system defaults, and FLAG_ONLY_ALERT_ONCE keeps a
        // re-posted notification with the same ID from alerting again.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        mNotificationManager.notify(notificationID, notification);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("notification_id", (notificationID + 1));
        editor.apply();
    }

}

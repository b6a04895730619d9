/*
 * Robolectric tests that feed data messages with title, body and targeturl fields into the app's
 * FirebaseMessagingService. In the first test, each message becomes a notification on channel
 * "100", and tapping it goes through the splash screen to the main screen at that message's own
 * target. In the second, the main screen exists but the process is marked cached. There the
 * message is shown by that screen instead, and no notification is posted.
 */
package com.welralio.skye;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;
import com.welralio.skye.common.PrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static void receive(String title, String targetUrl) {
        RemoteMessage message = new RemoteMessage.Builder("skye@fcm.example")
                .addData("title", title).addData("body", title + " body").addData("targeturl", targetUrl).build();
        // setupService creates the service and runs its onCreate before the message is handed
        // over, as the system would.
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(message);
    }

    private static String shownUrl(MainActivity main) {
        return shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void foregroundMessagesPostNotificationsThatOpenTheirTargets() throws Exception {
        // A saved password makes the splash screen route to the main screen rather than the login
        // screen.
        PrefHelper.setPrefValue("password", "secret");
        receive("First", "https://members-site.example/first");
        receive("Second", "https://members-site.example/second");

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Notification ids 0 and 1 are looked up, so the two messages must be posted under
        // different ids and both stay listed.
        Notification first = shadowOf(manager).getNotification(0);
        Notification second = shadowOf(manager).getNotification(1);
        assertEquals("100", manager.getNotificationChannel(first.getChannelId()).getId());
        assertEquals("First", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Second body", second.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_launcher, first.getSmallIcon().getResId());

        // Sending the content intent as a tap would shows which screen it starts and with which
        // extras.
        first.contentIntent.send();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tapped).setup().get();
        // Passing the splash screen's next intent on checks that the targeturl extra survives both
        // hops.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginTest.nextActivity(splash)).setup().get();
        assertEquals("https://members-site.example/first", shownUrl(main));
    }

    @Test
    public void backgroundMessageIsShownByTheLiveMainScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Paused and stopped, the main screen is off screen but keeps its broadcast receiver until
        // it is destroyed.
        controller.pause().stop();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = RuntimeEnvironment.getApplication().getPackageName();
        // A cached importance makes Util.isApplicationRunningBackground return true for this
        // package.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));

        receive("News", "https://members-site.example/news");
        // Idling runs work queued on the main looper, where local broadcasts are delivered.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://members-site.example/news", shownUrl(controller.get()));
        // No notification at all shows the message reached the live screen directly.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).size());
    }
}

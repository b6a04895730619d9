/*
 * Robolectric tests of the login flow against a local login server started with the password
 * "secret". Each test reaches the login screen the way the app does, through the splash screen
 * with no password saved. Tests then drive the password field, the arrow button and the editor's
 * Done key. The request runs on a real thread and its reply is posted to the main looper. Tests
 * therefore poll with waitFor, which alternates sleeping and idling the looper.
 */
package com.welralio.skye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.welralio.skye.common.PrefHelper;

import membersite.MembersServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private HttpServer server;
    private ActivityController<LoginActivity> controller;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port. The port is read back through getAddress to
        // build the server_url preference that HttpRequestHelper.init reads.
        server = MembersServer.start(0, "secret");
        PrefHelper.setPrefValue("server_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");

        // The app's start: with no password saved, the splash screen hands over to the login screen.
        Intent next = nextActivity(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(LoginActivity.class, next).setup();
        login = controller.get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    static Intent nextActivity(CommonActivity activity) {
        // Two seconds of idling passes the splash screen's 1.5-second delay, so its posted routing
        // step runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds in all. Each round idles the main looper
        // so reply handlers posted by the network thread can run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The final check turns a timeout into a test failure.
        assertTrue(condition.getAsBoolean());
    }

    private EditText password() {
        return login.findViewById(R.id.edt_password);
    }

    private void tapArrow(String typed) {
        password().setText(typed);
        login.findViewById(R.id.iv_arrow).performClick();
    }

    private static boolean progressShowing() {
        // Only the latest dialog is checked; the tests treat it as the login progress dialog.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void rightPasswordIsSavedAndOpensTheMembersSiteNowAndAtNextStart() throws Exception {
        InputMethodManager keyboard = login.getSystemService(InputMethodManager.class);
        keyboard.showSoftInput(password(), 0);
        tapArrow("secret");
        // The keyboard opened just before must be closed by the tap.
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertTrue(progressShowing());
        // Finishing marks a successful login, and the progress dialog must be gone by then.
        waitFor(login::isFinishing);
        assertFalse(progressShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // A second start now finds the saved password and goes straight to the main screen. That
        // screen loads the home address because no target was passed.
        Intent next = nextActivity(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("https://members-site.example/", shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void wrongPasswordShowsTheErrorLookUntilTypingAgain() throws Exception {
        tapArrow("guess");
        // The toast text is the server's retmsg for a wrong password.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(progressShowing());
        assertFalse(login.isFinishing());
        assertEquals("", password().getText().toString());
        // Besides clearing the field, a failure switches the hint colour and the background image
        // to their error look. The first typed character restores the normal ones.
        assertEquals(0xffc5263a, password().getCurrentHintTextColor());
        ImageView back = login.findViewById(R.id.iv_back);
        assertEquals(R.drawable.error_bg, shadowOf(back.getDrawable()).getCreatedFromResId());

        password().setText("s");
        assertEquals(R.drawable.edit_bg, shadowOf(back.getDrawable()).getCreatedFromResId());
        assertEquals(0xffffffff, password().getCurrentHintTextColor());
    }

    @Test
    public void emptyPasswordSendsNoRequest() {
        tapArrow("");
        assertEquals("Please enter your password!", ShadowToast.getTextOfLatestToast());
        // No dialog at all shows that the empty check happens before any request.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unreachableServerLeavesTheScreenUsable() throws Exception {
        // Stopping the server makes the connection fail, so the reply reaches onFailResponse with
        // null. The dialog must close without a toast or navigation.
        server.stop(0);
        tapArrow("secret");
        waitFor(() -> !progressShowing());
        assertFalse(login.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpOpensTheBrowser() {
        login.findViewById(R.id.tv_sign_up).performClick();
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://members-site.example/sign-up/", browser.getDataString());
    }

    @Test
    public void landscapeLayoutLogsInWithTheDoneKey() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        // The test keeps using the same instance after the change, so that instance must still be
        // running and now in landscape before Done submits the password.
        controller.configurationChange();
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, login.getResources().getConfiguration().orientation);
        assertFalse(login.isFinishing());

        password().setText("secret");
        password().onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(login::isFinishing);
    }
}

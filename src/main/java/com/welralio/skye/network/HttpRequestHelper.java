/*
 * Posts form requests to the login server on a background thread and hands the parsed JSON reply
 * to a listener on the main thread. The single shared instance needs init first. init reads the
 * server base address from the "server_url" preference, defaulting to the built-in one, and stores
 * the listener. verifyLogin then posts to that base address plus "login". Any failure, from
 * connecting to parsing, ends in onFailResponse with null.
 */
package com.welralio.skye.network;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.welralio.skye.common.PrefHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequestHelper {
    // The members site's server; the "server_url" setting in the "Skye" preferences points elsewhere.
    private static final String SERVER_URL = "https://members-site.example/";
    /**
     * Milliseconds, applied separately to connecting and to reading the reply.
     */
    private static final int TIMEOUT = 15000;

    private static HttpRequestHelper m_instance = null;

    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private String m_serverUrl;
    private OnParseResponseListener m_listener;

    public interface OnParseResponseListener {
        void onSuccessResponse(JSONObject obj) throws JSONException;

        void onFailResponse(JSONObject obj);
    }

    public static HttpRequestHelper getInstance() {
        if (m_instance == null) {
            m_instance = new HttpRequestHelper();
        }
        return m_instance;
    }

    public void init(Context context, OnParseResponseListener listener) {
        m_serverUrl = PrefHelper.getPrefValue("server_url", SERVER_URL);
        m_listener = listener;
    }

    public void verifyLogin(String password) {
        // Uri.encode percent-escapes the password so characters such as & or = cannot split the
        // form; for example, "a b&c" is sent as "a%20b%26c".
        post("login", "password=" + Uri.encode(password));
    }

    private void post(final String path, final String form) {
        // Without init, m_serverUrl is null and the address becomes "nulllogin". That fails as a
        // URL and reaches onFailResponse with null.
        final String url = m_serverUrl + path;
        // The listener is captured now, so a later init does not redirect a reply already in
        // flight.
        final OnParseResponseListener listener = m_listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(form.getBytes("UTF-8"));
                    out.close();

                    StringBuilder body = new StringBuilder();
                    // An error status makes getInputStream throw, so only 2xx replies reach the
                    // parser.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    // Lines are joined without their line breaks, which JSON does not need.
                    for (String line; (line = reader.readLine()) != null; ) {
                        body.append(line);
                    }
                    reader.close();
                    obj = new JSONObject(body.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether or not the request succeeded; obj stays null after any exception.
                deliver(listener, obj);
            }
        }).start();
    }

    private void deliver(final OnParseResponseListener listener, final JSONObject obj) {
        // Posting to the main-looper handler lets listeners touch views directly.
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (obj != null) {
                        listener.onSuccessResponse(obj);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached with null after a failed request. It is also reached with the received
                // object when onSuccessResponse throws JSONException, so a reply the listener
                // cannot read counts as a failure.
                listener.onFailResponse(obj);
            }
        });
    }
}

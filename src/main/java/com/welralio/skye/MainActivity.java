/*
 * Shows the site in an embedded WebView with JavaScript on. It opens at the address in the
 * starting intent's "targeturl" extra. While the screen exists, it switches to a new address
 * whenever a local broadcast with action "messageReceiver" arrives. Both paths go through loadUrl,
 * which falls back to the home address when no address is given.
 */
package com.welralio.skye;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MainActivity extends CommonActivity {
    private static final String HOME_URL = "https://members-site.example/";

    private WebView m_webView;

    private final BroadcastReceiver m_messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadUrl(intent.getStringExtra("targeturl"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        m_webView = findViewById(R.id.webview);
        m_webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser app.
        m_webView.setWebViewClient(new WebViewClient());
        loadUrl(getIntent().getStringExtra("targeturl"));
        LocalBroadcastManager.getInstance(this).registerReceiver(m_messageReceiver, new IntentFilter("messageReceiver"));
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops later broadcasts from calling loadUrl on a
        // destroyed WebView.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(m_messageReceiver);
        super.onDestroy();
    }

    private void loadUrl(String url) {
        // A missing or empty extra, as when the screen is opened without a target, loads the home
        // address.
        m_webView.loadUrl(url == null || url.isEmpty() ? HOME_URL : url);
    }
}

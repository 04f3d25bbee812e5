/*
 * Shows a web page, taken from the intent's "OptOutUrl" extra, in a WebView with JavaScript and
 * pinch zoom enabled and the page fitted to the screen width, and lets the back key step through
 * its history.
 */
package com.dratemex.mobile.client.android.nielsen.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratemex.mobile.client.android.R;

public class NielsenOptOutWebViewActivity extends Activity {

    private static final String TAG = "NielsenOptOutWebView";

    private WebView baseWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web_view);

        String optOutUrl = getIntent().getStringExtra("OptOutUrl");

        // Without the extra the layout still shows, but the WebView is never set up and
        // baseWebView stays null.
        if (optOutUrl != null) {
            baseWebView = (WebView) findViewById(R.id.baseWebView);
            baseWebView.getSettings().setJavaScriptEnabled(true);
            baseWebView.getSettings().setBuiltInZoomControls(true);
            baseWebView.getSettings().setDisplayZoomControls(false);
            baseWebView.getSettings().setLoadWithOverviewMode(true);
            baseWebView.getSettings().setUseWideViewPort(true);
            baseWebView.setWebViewClient(new WebViewClient());
            baseWebView.setWebChromeClient(new WebChromeClient());
            baseWebView.loadUrl(optOutUrl);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while there is one; otherwise, or with no WebView, the
        // activity handles the key normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && baseWebView != null && baseWebView.canGoBack()) {
            baseWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

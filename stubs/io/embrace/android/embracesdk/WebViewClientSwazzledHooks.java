// Stand-in for io.embrace:embrace-android-sdk (not served): the page-start hook that the Embrace
// bytecode plugin puts at the start of each WebViewClient.onPageStarted. Plain stand-in: without
// the Embrace engine there is no session to record the page load in.
package io.embrace.android.embracesdk;

import android.graphics.Bitmap;
import android.webkit.WebView;

public final class WebViewClientSwazzledHooks {
    private WebViewClientSwazzledHooks() {
    }

    public static void _preOnPageStarted(WebView view, String url, Bitmap favicon) {
    }
}

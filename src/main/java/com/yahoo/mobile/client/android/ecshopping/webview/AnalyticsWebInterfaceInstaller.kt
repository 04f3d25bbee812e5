package com.yahoo.mobile.client.android.ecshopping.webview

import android.webkit.WebView

/**
 * Exposes [AnalyticsWebInterface] to the page's JavaScript as "AnalyticsWebInterface".
 */
fun addAnalyticsWebInterface(webView: WebView) {
    webView.addJavascriptInterface(AnalyticsWebInterface(webView), "AnalyticsWebInterface")
}

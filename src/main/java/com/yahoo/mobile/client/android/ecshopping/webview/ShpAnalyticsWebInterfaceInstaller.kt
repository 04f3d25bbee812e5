package com.yahoo.mobile.client.android.ecshopping.webview

import android.webkit.WebView

/**
 * Exposes [ShpAnalyticsWebInterface] to the page's JavaScript as "AnalyticsWebInterface".
 */
fun WebView.addAnalyticsWebInterface() {
    addJavascriptInterface(ShpAnalyticsWebInterface(this), "AnalyticsWebInterface")
}

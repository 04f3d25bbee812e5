package com.yahoo.mobile.client.android.ecshopping.tappay

import android.annotation.SuppressLint
import android.app.Activity
import android.webkit.WebView

object TapPayUtils {

    private const val JS_INTERFACE_NAME = "TapPayJSInterface"

    /**
     * Exposes [TapPayJSInterface] to the page, so its scripts can start LINE Pay. Without an
     * activity nothing is added.
     */
    @SuppressLint("JavascriptInterface")
    @JvmStatic
    fun addTapPayInterface(activity: Activity?, webView: WebView) {
        activity ?: return
        webView.addJavascriptInterface(TapPayJSInterface(activity, webView), JS_INTERFACE_NAME)
    }
}

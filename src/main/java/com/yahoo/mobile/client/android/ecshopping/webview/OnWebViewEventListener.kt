package com.yahoo.mobile.client.android.ecshopping.webview

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Every member has a default that does nothing (or returns false), so listeners override only
 * the events they handle.
 */
interface OnWebViewEventListener {
    fun onPageStarted(view: WebView, url: String) {}
    fun onPageFinished(view: WebView, url: String) {}
    fun onLoadResource(view: WebView, url: String) {}

    /** Returning false lets the web view load the url itself. */
    fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = false
    fun onProgressChanged(view: WebView, newProgress: Int) {}
    fun onReceivedTitle(title: String) {}
    fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {}
    fun onLogEvent(evtName: String?, lnkName: String?, lnkPos: String?) {}
    /**
     * As with WebChromeClient, returning true commits the listener to invoking filePathCallback,
     * with null to cancel, or later file choosers will not open. The default returns false and
     * leaves filePathCallback alone.
     */
    fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean = false

    /** Returning false means the listener did not handle the back navigation. */
    fun onGoBack(): Boolean = false
    fun onReload() {}
}

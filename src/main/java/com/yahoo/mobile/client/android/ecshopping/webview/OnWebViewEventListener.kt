package com.yahoo.mobile.client.android.ecshopping.webview

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

interface OnWebViewEventListener {
    fun onPageStarted(view: WebView, url: String)
    fun onPageFinished(view: WebView, url: String)
    fun onLoadResource(view: WebView, url: String)
    fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean
    fun onProgressChanged(view: WebView, newProgress: Int)
    fun onReceivedTitle(title: String)
    fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float)
    fun onLogEvent(evtName: String?, lnkName: String?, lnkPos: String?)
    /**
     * As with WebChromeClient, returning true commits the listener to invoking filePathCallback,
     * with null to cancel, or later file choosers will not open.
     */
    fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean
    fun onGoBack():Boolean
    fun onReload()
}

package com.yahoo.mobile.client.android.libs.ecmix.webview

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebView

/**
 * Contains hints that ECSuperWebView will call.
 */
interface ECSuperWebViewEventListener {

    fun onReload() {

    }

    /**
     * triggered by typing the back or navigate up touch gesture
     */
    fun onGoBack() { }

    /**
     * advance navigation with progress information
     * @param view
     * @param url
     * @param favicon - The favicon for this page if it already exists in the database
     */
    fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) { }

    /**
     * navigation finished with completed page load information
     * @param view
     * @param url
     */
    fun onPageFinished(view: WebView, url: String) { }

    /**
     * errors that prevents the page from being loaded
     * @param view
     * @param errorCode - The error code corresponding to an ERROR_* value
     * @param description - A String describing the error
     * @param failingUrl - The url that failed to load
     */
    fun onPageReceivedError(
        view: WebView,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) { }

    /**
     * This method is called to notify the host application that a page has changed its scale.
     * @param view
     * @param oldScale
     * @param newScale
     */
    fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) { }

    /**
     * called when a url is about to be loaded in the WebView
     *
     * returns Boolean: whether or not the host application wants to leave the current WebView and
     * handle the url itself.
     *
     * @param view
     * @param url
     * @return Boolean
     */
    fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Returning false, the default, lets the WebView load the URL itself. Returning true stops
        // that load.
        return false
    }

    /**
     * Web Page Progress Traackers
     * @param view
     * @param newProgress
     */
    fun onProgressChanged(view: WebView, newProgress: Int) { }

    /**
     * Web page loaded and ready with important <title> content information
     * @param title
     */
    fun onReceivedTitle(title: String) { }

    /**
     * callback when WebView triggers an event to open a file picker
     *
     * @param filePathCallback
     */
    fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>?) { }

    /**
     * Return true only after calling proceed or cancel on the handler. Returning false, the
     * default, leaves the decision to ECSuperWebViewClient.
     */
    fun onReceivedSslError(view: WebView, handler: SslErrorHandler?, error: SslError?): Boolean {
        return false
    }
}

package com.yahoo.mobile.client.android.ecshopping.webview

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.util.JsonParseUtils
import com.yahoo.mobile.client.android.ecshopping.util.UriUtils
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Provides Firebase Analytics API access from shopping page JavaScript.
 */
class AnalyticsWebInterface(webView: WebView) {

    /**
     * Weak so this bridge does not keep the WebView alive; once cleared, the domain check receives
     * a null URL.
     */
    private val webViewRef = WeakReference(webView)
    /**
     * JavaScript calls arrive on a background bridge thread, but WebView.url must be read on the
     * main thread.
     */
    private val scope = MainScope()

    /**
     * Logs an event to Firebase Analytics if the current page is on a Yahoo domain.
     *
     * @param name analytics event name
     * @param jsonParams event params in JSON format
     */
    @JavascriptInterface
    fun logEvent(name: String, jsonParams: String) {
        scope.launch {
            val webView = webViewRef.get()
            // The URL is read when this coroutine runs, so it reflects the page loaded then.
            if (!UriUtils.isYahooDomain(webView?.url)) {
                return@launch
            }
            // JSON parsing and tracking run off the main thread.
            withContext(Dispatchers.Default) {
                val params = JsonParseUtils.bundleFromJson(jsonParams)
                FirebaseTracker.logEvent(name, params)
            }
        }
    }

    /**
     * Logs a user property to Firebase Analytics if the current page is on a Yahoo domain.
     *
     * @param name property name
     * @param value property value
     */
    @JavascriptInterface
    fun setUserProperty(name: String, value: String) {
        scope.launch {
            val webView = webViewRef.get()
            if (!UriUtils.isYahooDomain(webView?.url)) {
                return@launch
            }
            withContext(Dispatchers.Default) {
                FirebaseTracker.setUserProperty(name, value)
            }
        }
    }
}

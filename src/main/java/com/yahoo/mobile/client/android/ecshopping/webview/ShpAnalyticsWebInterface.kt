/*
 * Forwards analytics calls from web-page JavaScript to Firebase tracking, but only while the web
 * view's current URL passes ShpUriUtils.isYahooDomain. Each call first hops onto a main-thread
 * scope to read that URL, then does its logging and tracking on Dispatchers.Default.
 */
package com.yahoo.mobile.client.android.ecshopping.webview

import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.util.ShpUriUtils
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseEvent
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperWebAnalyticsUtils

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShpAnalyticsWebInterface(webView: WebView) {

    /**
     * A weak reference does not keep the web view alive after its owner lets it go.
     */
    private val webViewRef = WeakReference(webView)
    private val scope = MainScope()

    @JavascriptInterface
    fun logEvent(name: String, jsonParams: String) {
        // JavascriptInterface methods run on a background thread, so launching on MainScope lets
        // WebView.url be read on the main thread, as WebView requires.
        scope.launch {
            if (!ShpUriUtils.isYahooDomain(webViewRef.get()?.url)) {
                return@launch
            }
            withContext(Dispatchers.Default) {
                "logEvent: $name".L()

                // If the JSON is malformed, the event is still sent with an empty Bundle and the
                // parse error goes to ShpSplunkTracker.
                val result = runCatching {
                    ECSuperWebAnalyticsUtils.bundleFromJson(jsonParams)
                }

                result.onSuccess { bundle ->
                    sendFirebaseEvent(name) {
                        bundle
                    }
                }
                result.onFailure { e ->
                    sendFirebaseEvent(name) {
                        Bundle()
                    }
                    ShpSplunkTracker.logWrongData("bundleFromJson", e.localizedMessage ?: "JSONException")
                }

            }
        }

    }

    @JavascriptInterface
    fun setUserProperty(name: String, value: String) {
        scope.launch {
            if (!ShpUriUtils.isYahooDomain(webViewRef.get()?.url)) {
                return@launch
            }
            withContext(Dispatchers.Default) {
                "setUserProperty: $name".L()
                ShpFirebaseTracker.setUserProperty(name, value)
            }
        }
    }
}

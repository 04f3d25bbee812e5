/*
 * Bridges analytics calls from page JavaScript to native tracking. logEvent turns the JSON
 * parameter string into a Bundle and sends it as a Firebase event under the given name.
 * setUserProperty passes its name and value straight to AucFirebaseTracker.
 */
package com.yahoo.mobile.client.android.ecauction.webview

import android.os.Bundle
import android.webkit.JavascriptInterface
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseEvent
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperWebAnalyticsUtils

class AucAnalyticsWebInterface {

    /**
     * WebView calls these annotated methods on a background thread, not on the main thread.
     */
    @JavascriptInterface
    fun logEvent(name: String, jsonParams: String) {
        runCatching {
            ECSuperWebAnalyticsUtils.bundleFromJson(jsonParams)
        }.onSuccess { bundle ->
            sendFirebaseEvent(name) { bundle }
        }.onFailure {
            // invalid params, still sending event with an empty bundle
            sendFirebaseEvent(name) { Bundle() }
        }
    }

    @JavascriptInterface
    fun setUserProperty(name: String, value: String) {
        AucFirebaseTracker.setUserProperty(name, value)
    }

    companion object {
        const val INTERFACE_NAME = "AnalyticsWebInterface"
    }
}

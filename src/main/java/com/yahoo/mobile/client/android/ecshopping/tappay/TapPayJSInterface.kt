/*
 * Exposes three JavaScript-callable methods for LINE Pay. Each hops to the main thread and returns
 * early unless the WebView's current URL passes ShpUriUtils.isYahooDomain. It then does its work
 * on Dispatchers.Default. The activity and WebView are held weakly, so a step is skipped once its
 * target has been collected.
 */
package com.yahoo.mobile.client.android.ecshopping.tappay

import android.app.Activity
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.yahoo.mobile.client.android.ecshopping.util.ShpAppLauncher
import com.yahoo.mobile.client.android.ecshopping.util.ShpUriUtils
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TapPayJSInterface(activity: Activity, webView: WebView) {

    /**
     * Weak so this bridge never keeps the activity alive, and launchAppStore is skipped once it is
     * gone.
     */
    private val activityRef = WeakReference<Activity>(activity)

    private val webViewRef = WeakReference<WebView>(webView)

    // Any expensive method should run under Dispatchers.Default
    private val scope = MainScope()

    @JavascriptInterface
    fun installLinePay() {
        // JavaScript calls arrive off the main thread, so launching in MainScope lets the
        // WebView's url be read on its own thread.
        scope.launch {
            if (!ShpUriUtils.isYahooDomain(webViewRef.get()?.url)) {
                return@launch
            }

            withContext(Dispatchers.Default) {
                val activity = activityRef.get() ?: return@withContext
                ShpAppLauncher.launchAppStore(activity, "jp.naver.line.android")
            }
        }
    }

    @JavascriptInterface
    fun nativeLinePay(linePayReturnUrl: String) {
        scope.launch {
            if (!ShpUriUtils.isYahooDomain(webViewRef.get()?.url)) {
                return@launch
            }

            withContext(Dispatchers.Default) {
                // Read again because the WebView may be collected between the domain check and
                // this step.
                val webView = webViewRef.get() ?: return@withContext
                ShpLinePayUtils.nativeLinePay(webView, linePayReturnUrl)
            }
        }
    }

    @JavascriptInterface
    fun paymentUrlForLinePay(paymentUrl: String) {
        scope.launch {
            if (!ShpUriUtils.isYahooDomain(webViewRef.get()?.url)) {
                return@launch
            }

            withContext(Dispatchers.Default) {
                ShpLinePayUtils.paymentUrlForLinePay(paymentUrl)
            }
        }
    }
}

/*
 * Holds WebView helpers: one expands short links over the network, and the other gives WebViews on
 * Samsung devices running Android P or later a rotating data directory suffix whose index is kept
 * in preferences.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.app.Application
import android.net.Uri
import android.os.Build
import android.webkit.WebView
import com.yahoo.mobile.client.android.libs.ecmix.preference.PreferenceUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

object WebViewUtils {

    private const val TOTAL_WEB_VIEW_SUFFIX_SIZE = 5
    private const val TAG = "WebViewUtils"
    private const val BRAND_SAMSUNG = "Samsung"

    suspend fun resolveShortenedUrl(client: OkHttpClient, url: String): String {
        var currentUrl = url

        // Failures such as network errors are caught here, which usually leaves currentUrl as the
        // input url.
        runCatching {
            val uri = Uri.parse(url)
            if (uri.isShortenedUrl()) {
                val request = Request.Builder()
                    .url(url)
                    .build()

                withContext(Dispatchers.IO) {
                    // The response's request URL reflects any redirects the client followed, so it
                    // differs from url when the short link redirected.
                    client.newCall(request).execute().use { response ->
                        currentUrl = response.request.url.toString()

                        // Not redirected: fall back to the 'target' header if present
                        if (currentUrl == url) {
                            response.headers.get("target")?.also {
                                currentUrl = it
                            }
                        }
                    }
                }
            }
        }

        return currentUrl
    }

    fun setWebViewDataDirectorySuffix(application: Application) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }

        if (!Build.BRAND.equals(BRAND_SAMSUNG, ignoreCase = true)) {
            return
        }

        var suffix = ""
        var processPart = ""
        runCatching {
            processPart = Application.getProcessName() ?: application.packageName
            val totalSuffixSize = TOTAL_WEB_VIEW_SUFFIX_SIZE
            // Cycles through 0 to 4: a stored index of 4 gives 0, so the suffix becomes, for
            // example, "com.app:0".
            val nextWebViewSuffixIndex = (PreferenceUtil.webViewSuffixIndex + 1) % totalSuffixSize
            suffix = "$processPart:$nextWebViewSuffixIndex"
            WebView.setDataDirectorySuffix(suffix)
            // Saved only after setDataDirectorySuffix returns, so a throwing call leaves the
            // stored index unchanged.
            PreferenceUtil.webViewSuffixIndex = nextWebViewSuffixIndex
        }
    }
}

/*
 * Reports whether the WebView's user agent names a Chrome major version below requireVersion; for
 * example "Chrome/71.0" with the default of 72 gives true, while a null agent or no match gives
 * false.
 */
@file:JvmName("WebViewUtilsKt")

package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.webkit.WebView
import java.util.regex.Pattern

fun WebView.isNeedToUpdatedWebView(requireVersion: Int = 72): Boolean {
    var outUpdate = false
    val strParam = "Chrome/(\\d+)\\."
    val userAgent = settings.userAgentString ?: return outUpdate
    val patternParam = Pattern.compile(strParam)
    val m1 = patternParam.matcher(userAgent)
    if (m1.find()) {
        val version = m1.group(1)
        if (version != null && version.toInt() < requireVersion) {
            outUpdate = true
        }
    }
    return outUpdate
}

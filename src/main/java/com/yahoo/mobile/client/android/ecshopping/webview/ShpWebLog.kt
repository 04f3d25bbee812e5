package com.yahoo.mobile.client.android.ecshopping.webview

import android.util.Log

private const val TAG = "ShpWebView"

/**
 * Writes this text to the debug log; the web interfaces use it to trace the calls they receive.
 */
internal fun String.L() {
    Log.d(TAG, this)
}

package com.yahoo.mobile.client.android.mbox.listener

import okhttp3.OkHttpClient

/**
 * Lets the host app add its own settings (interceptors, cookies) to the message box's HTTP client.
 */
interface MboxHttpClientConfiguration {
    fun applyTo(builder: OkHttpClient.Builder)
}

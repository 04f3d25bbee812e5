/*
 * Supplies the OkHttp client held by AucHttpClientRegistry, reading it again on each invocation.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.network.AucHttpClientRegistry
import okhttp3.OkHttpClient

internal object HttpClientProvider : () -> OkHttpClient by {
    AucHttpClientRegistry.httpClient
}

package com.yahoo.mobile.client.android.monocle.network

import okhttp3.OkHttpClient

/**
 * Lets the host app adjust the HTTP client the search SDK builds, e.g. to add interceptors.
 */
interface IMNCHttpClientConfiguration {
    fun applyTo(builder: OkHttpClient.Builder)
}

package com.yahoo.mobile.client.android.tripledots.network

import okhttp3.OkHttpClient

/**
 * Used to maintain the configuration of the http client.
 */
interface TDSHttpClientConfiguration {

    /**
     * Apply the http client configuration to this builder.
     */
    fun applyTo(builder: OkHttpClient.Builder)
}

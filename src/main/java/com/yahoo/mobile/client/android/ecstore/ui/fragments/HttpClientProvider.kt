/*
 * Function object that hands out the OkHttpClient kept in StoHttpClientRegistry.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.network.StoHttpClientRegistry

import okhttp3.OkHttpClient

/**
 * See [StoBoothMainPageFragment.okHttpClient].
 */
internal object HttpClientProvider : () -> OkHttpClient {
    override fun invoke(): OkHttpClient {
        // The registry is read on every call, not captured once.
        return StoHttpClientRegistry.httpClient
    }
}

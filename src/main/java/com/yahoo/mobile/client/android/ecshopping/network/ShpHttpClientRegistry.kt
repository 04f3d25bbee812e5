/*
 * Builds the shared OkHttp clients once, when the object is first touched. The plain client gets
 * the default headers, connect verification, expiry-cookie handling and HTTP error interceptors.
 * The auth client is derived from it, so every request through it passes those same interceptors
 * before the auth interceptor.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.network.util.ShpHttpClient
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperExpiryCookieInterceptor
import com.yahoo.mobile.client.android.libs.ecmix.network.ECSuperOkHttpClientFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient

object ShpHttpClientRegistry {

    /**
     * Built during object initialisation. Anything that reads it triggers the interceptor setup
     * below, including the lookup of the account manager singleton.
     */
    val httpClient: OkHttpClient = createHttpClient()

    /**
     * Must stay declared after httpClient: Kotlin runs object initialisers top to bottom, so
     * moving it up would call newBuilder on a field that is not yet set. newBuilder shares
     * httpClient's connection pool and dispatcher and keeps its interceptors, adding the auth one
     * as a network interceptor.
     */
    val httpClientForAuth: OkHttpClient =
        httpClient.newBuilder()
            .addNetworkInterceptor(ShpHttpClient.ShoppingAuthInterceptor())
            .build()

    private fun createHttpClient(): OkHttpClient {
        // Default headers go in as a network interceptor, while the other three are passed as
        // application interceptors.
        val networkInterceptors = listOf<Interceptor>(ShpHttpClient.DefaultHeadersInterceptor())
        val appInterceptors: MutableList<Interceptor> = ArrayList()
        // The three application interceptors reach the factory in this order: connect verifier,
        // expiry cookie, then HTTP error handling.
        appInterceptors.add(ShpHttpClient.ConnectVerifierInterceptor())
        appInterceptors.add(
            ECSuperExpiryCookieInterceptor(
                ShpAccountManager.getInstance()
            )
        )
        appInterceptors.add(ShpHttpClient.HttpErrorInterceptor())

        return ECSuperOkHttpClientFactory()
            .create(appInterceptors, networkInterceptors)
    }
}

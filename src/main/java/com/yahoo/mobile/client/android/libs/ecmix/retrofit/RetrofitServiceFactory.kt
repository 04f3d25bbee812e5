/*
 * Builds a Retrofit service implementation of the reified interface type T from a base URL, an
 * OkHttp client and optional converter and call adapter factories.
 */
package com.yahoo.mobile.client.android.libs.ecmix.retrofit

import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit

class RetrofitServiceFactory {

    inline fun <reified T> create(
        baseUrl: String,
        client: OkHttpClient,
        converterFactories: List<Converter.Factory> = emptyList(),
        callAdapterFactories: List<CallAdapter.Factory> = emptyList(),
    ): T {
        val retrofitBuilder = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)

        // Factories are added in list order, and Retrofit consults converters and call adapters in
        // registration order, so earlier entries take precedence.
        converterFactories.forEach { factory ->
            retrofitBuilder.addConverterFactory(factory)
        }

        callAdapterFactories.forEach { factory ->
            retrofitBuilder.addCallAdapterFactory(factory)
        }

        return retrofitBuilder
            .build()
            .create(T::class.java)
    }
}

/*
 * Builds Retrofit service interfaces for the search back ends, all on the OkHttp client passed in.
 * Default base URLs come from MonocleEnvironment.config on every call, because the getters and
 * default arguments are evaluated anew each time. A caller such as the mock setup can pass its own
 * end point instead. The GraphQL service uses a GraphQL-specific converter ahead of Gson, and
 * every other service uses Gson alone.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.network.converter.GqlConverterFactory
import com.yahoo.mobile.client.android.monocle.network.retrofit2.FeebeeService
import com.yahoo.mobile.client.android.monocle.network.retrofit2.GraphQLService
import com.yahoo.mobile.client.android.monocle.network.retrofit2.ImageSearchService
import com.yahoo.mobile.client.android.monocle.network.retrofit2.PrismService
import com.yahoo.mobile.client.android.monocle.network.retrofit2.PrismServiceV2
import com.yahoo.mobile.client.android.monocle.network.retrofit2.UtherService
import com.yahoo.mobile.client.android.monocle.toFeebeeEnv
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class MonocleRetrofitServiceBuilder(private val httpClient: OkHttpClient) {

    /**
     * The Feebee host is derived from the uther host environment through toFeebeeEnv; it has no
     * setting of its own.
     */
    private val feebeeEndPoint: String
        get() = toFeebeeEnv(MonocleEnvironment.config.utherHostEnvironment).endPoint

    private val prismEndPoint: String
        get() = MonocleEnvironment.config.prismHostEnvironment.endPoint

    private val utherEndPoint: String
        get() = MonocleEnvironment.config.utherHostEnvironment.endPoint

    /**
     * Retrofit rejects a base URL whose path does not end in "/", so a custom end point must keep
     * the trailing slash.
     */
    fun createFeebeeService(endPoint: String = "$feebeeEndPoint/api/feebee/"): FeebeeService {
        return Retrofit.Builder()
                .baseUrl(endPoint)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(FeebeeService::class.java)
    }

    /**
     * The GraphQL and uther defaults use the configured end point exactly as given, with no path
     * appended.
     */
    fun createGqlApiService(endPoint: String = MonocleEnvironment.config.gqlHostEnvironment.endPoint): GraphQLService {
        // Retrofit asks converter factories in the order they were added and uses the first one
        // that returns a converter. Gson accepts any type, so placing it first would shadow
        // GqlConverterFactory.
        return Retrofit.Builder()
                .baseUrl(endPoint)
                .client(httpClient)
                // Do not change the order of the converter factories
                .addConverterFactory(GqlConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(GraphQLService::class.java)
    }

    /**
     * The image search path sits on the same prism host as the two prism services below.
     */
    fun createImageSearchService(endPoint: String = "$prismEndPoint/api/imageSearch/v2/"): ImageSearchService {
        return Retrofit.Builder()
                .baseUrl(endPoint)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ImageSearchService::class.java)
    }

    /**
     * Version 1 and version 2 of prism differ only in the path segment appended to the shared
     * prism host.
     */
    fun createPrismApiService(endPoint: String = "$prismEndPoint/api/prism/v1/"): PrismService {
        return Retrofit.Builder()
                .baseUrl(endPoint)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PrismService::class.java)
    }

    fun createPrismApiServiceV2(endPoint: String = "$prismEndPoint/api/prism/v2/"): PrismServiceV2 {
        return Retrofit.Builder()
                .baseUrl(endPoint)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PrismServiceV2::class.java)
    }

    /**
     * The uther default comes from utherHostEnvironment, the same setting the Feebee host is
     * derived from.
     */
    fun createUtherApiService(endPoint: String = utherEndPoint): UtherService {
        return Retrofit.Builder()
                .baseUrl(endPoint)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(UtherService::class.java)
    }
}

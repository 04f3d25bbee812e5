/*
 * Builds Retrofit service interfaces for the store's gateway, GraphQL and Prism endpoints, all
 * sharing the one OkHttpClient given at construction. Each method hands its base URL, that client,
 * a list of converter factories and an empty second list to a new RetrofitServiceFactory.
 * Endpoints default to StoEndpointManager values but can be overridden per call. Most services
 * decode with the shared StoGsonRegistry Gson, while the booth service builds its own Gson.
 */
package com.yahoo.mobile.client.android.ecstore.network

import com.google.gson.GsonBuilder
import com.yahoo.mobile.client.android.ecstore.gson.converter.GraphQLConverterFactory
import com.yahoo.mobile.client.android.ecstore.gson.converter.SearchProductConverter
import com.yahoo.mobile.client.android.ecstore.network.retrofit.GraphQLApi
import com.yahoo.mobile.client.android.ecstore.network.retrofit.GraphQLApiV2
import com.yahoo.mobile.client.android.ecstore.network.retrofit.GraphQLCrumb
import com.yahoo.mobile.client.android.ecstore.network.retrofit.GwApi
import com.yahoo.mobile.client.android.ecstore.network.retrofit.PrismApi
import com.yahoo.mobile.client.android.ecstore.network.retrofit.StoBoothApi
import com.yahoo.mobile.client.android.libs.ecmix.retrofit.RetrofitServiceFactory
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

class StoRetrofitServiceFactory @JvmOverloads constructor(
    private val httpClient: OkHttpClient = StoHttpClientRegistry.httpClient
) {

    /**
     * The gateway service decodes bodies with the shared registry Gson only.
     */
    fun createGwService(endPoint: String = StoEndpointManager.gwBaseUrl): GwApi {
        return RetrofitServiceFactory()
                .create<GwApi>(
                        endPoint,
                        httpClient,
                        listOf<Converter.Factory>(
                                GsonConverterFactory.create(StoGsonRegistry.gson)
                        ),
                        emptyList()
                )
    }

    /**
     * Retrofit asks converter factories in list order, so GraphQLConverterFactory gets the first
     * chance at each type and the Gson factory handles whatever it declines.
     */
    fun createGraphQLService(endPoint: String = StoEndpointManager.gqlBaseUrl) =
        RetrofitServiceFactory().create<GraphQLApi>(
            endPoint,
            httpClient,
            listOf<Converter.Factory>(GraphQLConverterFactory(), GsonConverterFactory.create(StoGsonRegistry.gson)),
            emptyList()
        )

    /**
     * Unlike createGraphQLService, V2 has no GraphQLConverterFactory, so every body goes through
     * plain Gson.
     */
    fun createGraphQLServiceV2(endPoint: String = StoEndpointManager.gqlBaseUrl) =
        RetrofitServiceFactory().create<GraphQLApiV2>(
            endPoint,
            httpClient,
            listOf<Converter.Factory>(
                GsonConverterFactory.create(StoGsonRegistry.gson)
            ),
            emptyList()
        )

    fun createCrumbGraphQLService(endPoint: String = StoEndpointManager.gqlBaseUrl) =
            RetrofitServiceFactory().create<GraphQLCrumb>(
                    endPoint,
                    httpClient,
                    listOf(GsonConverterFactory.create(StoGsonRegistry.gson)),
                    emptyList()
            )

    fun createBoothGraphQLService(endPoint: String = StoEndpointManager.gqlBaseUrl): StoBoothApi {
        // Booth responses need the search product converter for MNCProduct
        val gson = GsonBuilder().registerTypeAdapter(MNCProduct::class.java, SearchProductConverter()).create()
        // This Gson is a fresh instance rather than StoGsonRegistry.gson, so adapters registered
        // only on the shared one do not apply to booth responses.
        return RetrofitServiceFactory().create<StoBoothApi>(
                endPoint,
                httpClient,
                listOf(GsonConverterFactory.create(gson)),
                emptyList()
        )
    }

    /**
     * Prism is the only service here whose default base URL is not the gateway or GraphQL one.
     */
    fun createPrismService(endPoint: String = StoEndpointManager.prismBaseUrl) =
        RetrofitServiceFactory()
            .create<PrismApi>(
                endPoint,
                httpClient,
                listOf(GsonConverterFactory.create(StoGsonRegistry.gson)),
                emptyList()
            )

}

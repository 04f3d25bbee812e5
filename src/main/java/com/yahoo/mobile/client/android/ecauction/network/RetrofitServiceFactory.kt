/*
 * Creates Retrofit service proxies that all share the injected OkHttpClient, so every call passes
 * through its interceptors and timeouts. Each create method builds a fresh Retrofit instance with
 * the base URL, a Jackson converter over a new ObjectMapper, and the Rx error-handling call
 * adapter. It then returns the proxy for one interface. When no endpoint is passed, the default
 * base URL is looked up from AucEndpointManager at each call.
 */
package com.yahoo.mobile.client.android.ecauction.network

import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.databind.ObjectMapper
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.network.retrofit.EcSearchService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.GraphQLService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.MAPIService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.PrismService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.PublicAPIService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.RxErrorHandlingCallAdapterFactory
import com.yahoo.mobile.client.android.ecauction.network.retrofit.UtherService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

/**
 * The one client is reused by every method, so all services made by a factory share its connection
 * pool and interceptors.
 */
class RetrofitServiceFactory(private val httpClient: OkHttpClient) {

    /**
     * Retrofit rejects a base URL whose path does not end in a slash, so a custom endPoint must
     * keep that form.
     */
    fun createEcSearchService(
        endPoint: String = AucEndpointManager.getSearchBaseUrl()
    ): EcSearchService {
        return Retrofit.Builder()
            .baseUrl(endPoint)
            .client(httpClient)
            .addConverterFactory(JacksonConverterFactory.create(ObjectMapper(JsonFactory())))
            .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
            .build()
            .create(EcSearchService::class.java)
    }

    /**
     * Internal, so only code in the same module can build the GraphQL service.
     */
    internal fun createGraphQLService(
        endPoint: String = AucEndpointManager.getGqlBaseUrl()
    ): GraphQLService {
        return Retrofit.Builder()
            .baseUrl(endPoint)
            .client(httpClient)
            .addConverterFactory(JacksonConverterFactory.create(ObjectMapper(JsonFactory())))
            .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
            .build()
            .create(GraphQLService::class.java)
    }

    /**
     * Like the GraphQL factory, this method is internal, and its default base URL comes from the
     * MAPI entry.
     */
    internal fun createMAPIService(endPoint: String = AucEndpointManager.getMapiBaseUrl()): MAPIService {
        return Retrofit.Builder()
            .baseUrl(endPoint)
            .client(httpClient)
            .addConverterFactory(JacksonConverterFactory.create(ObjectMapper(JsonFactory())))
            .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
            .build()
            .create(MAPIService::class.java)
    }

    /**
     * Each call returns a new proxy; callers that want one shared instance must keep it
     * themselves.
     */
    fun createPrismService(
        endPoint: String = AucEndpointManager.getPrismBaseUrl()
    ): PrismService {
        return Retrofit.Builder()
            .baseUrl(endPoint)
            .client(httpClient)
            .addConverterFactory(JacksonConverterFactory.create(ObjectMapper(JsonFactory())))
            .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
            .build()
            .create(PrismService::class.java)
    }

    /**
     * Responses are parsed with Jackson, so the interface's return types must be types Jackson can
     * bind.
     */
    fun createPublicAPIService(
        endPoint: String = AucEndpointManager.getPapiBaseUrl()
    ): PublicAPIService {
        return Retrofit.Builder()
            .baseUrl(endPoint)
            .client(httpClient)
            .addConverterFactory(JacksonConverterFactory.create(ObjectMapper(JsonFactory())))
            .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
            .build()
            .create(PublicAPIService::class.java)
    }

    /**
     * Errors from calls on this service pass through RxErrorHandlingCallAdapterFactory, just as
     * they do for the other services built here.
     */
    fun createUtherService(
        endPoint: String = AucEndpointManager.getUtherBaseUrl()
    ): UtherService {
        return Retrofit.Builder()
            .baseUrl(endPoint)
            .client(httpClient)
            .addConverterFactory(JacksonConverterFactory.create(ObjectMapper(JsonFactory())))
            .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
            .build()
            .create(UtherService::class.java)
    }
}

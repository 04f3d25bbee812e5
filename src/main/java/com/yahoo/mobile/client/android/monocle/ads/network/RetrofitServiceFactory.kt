/*
 * Builds the GraphQL Retrofit service on the given OkHttpClient, so ApiClient's timeouts and
 * interceptors apply to every call it makes.
 */
package com.yahoo.mobile.client.android.monocle.ads.network

import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.ads.network.converter.GqlConverterFactory
import com.yahoo.mobile.client.android.monocle.ads.network.retrofit.GraphQLService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class RetrofitServiceFactory(private val httpClient: OkHttpClient) {

    /**
     * Retrofit consults converter factories in the order they were added, so GqlConverterFactory
     * gets the first chance before Gson. The endpoint must end with a slash or baseUrl throws.
     */
    fun createGraphQLService(endPoint: String = MonocleEnvironment.config.gqlHostEnvironment.endPoint): GraphQLService {
        return Retrofit.Builder()
            .baseUrl(endPoint)
            .client(httpClient)
            .addConverterFactory(GqlConverterFactory())
            .addConverterFactory(GsonConverterFactory.create(GsonRegistry.gson))
            .build()
            .create(GraphQLService::class.java)
    }
}

/*
 * Builds Retrofit service interfaces for the auction backends, each on an OkHttp client derived
 * from the injected one. Most services share one lazily built client that adds the cookie/WSSID
 * header as a network interceptor plus two application interceptors. Capybara and MAPI get their
 * own client on each call, while Nevec category and, by default, Criteo use the plain client. The
 * single Mutex handed to every AucExpiryCookieInterceptor is shared across all clients this
 * factory builds. Services differ mainly in base URL and Gson instance, and none registers a call
 * adapter factory.
 */
package com.yahoo.mobile.client.android.ecauction.network

import com.yahoo.mobile.client.android.ecauction.account.AucExpiryCookieInterceptor
import com.yahoo.mobile.client.android.ecauction.account.CapybaraCookieWssidErrorInterceptor
import com.yahoo.mobile.client.android.ecauction.account.CookieWssidErrorInterceptor
import com.yahoo.mobile.client.android.ecauction.account.CookieWssidHeaderInterceptor
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.network.interceptor.ReceivedCookiesInterceptor
import com.yahoo.mobile.client.android.ecauction.network.retrofit.CapybaraService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.EcSearchService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.GWService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.GraphQLService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.MAPIService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.NevecCategoryEgsService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.PrismService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.PublicAPIService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.UtherService
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.network.retrofit.CriteoService
import com.yahoo.mobile.client.android.libs.ecmix.retrofit.RetrofitServiceFactory

import kotlinx.coroutines.sync.Mutex

import okhttp3.OkHttpClient

import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.create

/**
 * Expiry interceptors from different factory instances share a lock only if the same Mutex is
 * passed to each one.
 */
class AucRetrofitServiceFactory(
    private val httpClient: OkHttpClient,
    private val mutex: Mutex = Mutex(),
    private val accountRepository: AucAccountManager = AucAccountManager.getInstance()
) {

    // Shared client that attaches the cookie/WSSID header and handles expired cookies
    private val httpClientWithExpiryCookieInterceptors by lazy {
        // Built on first use and then reused by every service that takes it, and newBuilder keeps
        // the base client's connection pool and dispatcher. Application interceptors run in the
        // order added, so AucExpiryCookieInterceptor wraps CookieWssidErrorInterceptor. The header
        // interceptor runs at the network level, once per actual request, including redirects.
        httpClient
            .newBuilder()
            .addNetworkInterceptor(CookieWssidHeaderInterceptor(accountRepository))
            .addInterceptor(AucExpiryCookieInterceptor(mutex))
            .addInterceptor(CookieWssidErrorInterceptor())
            .build()
    }

    fun createCapybaraService(
        endPoint: String = AucEndpointManager.getCapybaraBaseUrl(),
        withCookie: Boolean = true,
        withExpiryInterceptors: Boolean = true
    ): CapybaraService {
        // A new client is built on every call instead of reusing the cached one, so Capybara can
        // use CapybaraCookieWssidErrorInterceptor in place of the shared client's error
        // interceptor.
        val client = httpClient.newBuilder().apply {
            if (withCookie) {
                addNetworkInterceptor(CookieWssidHeaderInterceptor(accountRepository))
                // Checked only when withCookie is true. With withCookie false the client gets none
                // of the three interceptors, whatever withExpiryInterceptors says.
                if (withExpiryInterceptors) {
                    addInterceptor(AucExpiryCookieInterceptor(mutex))
                    addInterceptor(CapybaraCookieWssidErrorInterceptor())
                }
            }
        }.build()
        // Every service gets a new RetrofitServiceFactory and an empty call-adapter list, so
        // service methods must use return types Retrofit handles without adapters.
        return RetrofitServiceFactory().create(
            baseUrl = endPoint,
            client = client,
            converterFactories = listOf(
                GsonConverterFactory.create(AucGsonRegistry.gsonForCapybaraApi)
            ),
            callAdapterFactories = emptyList()
        )
    }

    internal fun createCriteoService(
        endPoint: String = AucEndpointManager.getCriteoUrl(),
        withCookie: Boolean = false
    ): CriteoService {
        // Criteo defaults to the plain client, and withCookie = true switches it to the shared
        // cookie client.
        val client = if (withCookie) httpClientWithExpiryCookieInterceptors else httpClient
        return RetrofitServiceFactory().create(
            baseUrl = endPoint,
            client = client,
            converterFactories = listOf(
                GsonConverterFactory.create(ECSuperGsonRegistry.gson)
            ),
            callAdapterFactories = emptyList()
        )
    }

    fun createEcSearchService(
        endPoint: String = AucEndpointManager.getSearchBaseUrl()
    ): EcSearchService {
        return RetrofitServiceFactory().create(
            baseUrl = endPoint,
            client = httpClientWithExpiryCookieInterceptors,
            converterFactories = listOf(
                GsonConverterFactory.create(ECSuperGsonRegistry.gson)
            ),
            callAdapterFactories = emptyList()
        )
    }

    internal fun createGWService(
        endPoint: String = AucEndpointManager.getGwBaseUrl(),
        withCookie: Boolean = true
    ): GWService {
        // Unlike Criteo, GW defaults to the shared cookie client.
        val client = if (withCookie) httpClientWithExpiryCookieInterceptors else httpClient
        return RetrofitServiceFactory().create(
            baseUrl = endPoint,
            client = client,
            converterFactories = listOf(
                GsonConverterFactory.create(ECSuperGsonRegistry.gson)
            ),
            callAdapterFactories = emptyList()
        )
    }

    internal fun createGraphQLService(
        endPoint: String = AucEndpointManager.getGqlBaseUrl()
    ): GraphQLService {
        return RetrofitServiceFactory().create(
            baseUrl = endPoint,
            client = httpClientWithExpiryCookieInterceptors,
            converterFactories = listOf(
                GsonConverterFactory.create(AucGsonRegistry.gsonForGraphQL)
            ),
            callAdapterFactories = emptyList()
        )
    }

    internal fun createMAPIService(
        endPoint: String = AucEndpointManager.getMapiBaseUrl()
    ): MAPIService {
        // Extends the shared cookie client rather than httpClient, so MAPI calls get all three
        // cookie interceptors plus ReceivedCookiesInterceptor. Because it is added last, it runs
        // after the header interceptor in the network chain. A fresh client is built on each call.
        val client = httpClientWithExpiryCookieInterceptors.newBuilder()
            .addNetworkInterceptor(ReceivedCookiesInterceptor())
            .build()
        return RetrofitServiceFactory().create(
            baseUrl = endPoint,
            client = client,
            converterFactories = listOf(
                GsonConverterFactory.create(AucGsonRegistry.gsonForMAPI)
            ),
            callAdapterFactories = emptyList()
        )
    }

    internal fun createNevecCategoryEgsService(
        endPoint: String = AucEndpointManager.getNevecCategoryEgsBaseUrl()
    ): NevecCategoryEgsService {
        // Uses the bare client, so this service sends no cookie/WSSID header and has no expiry
        // handling.
        return RetrofitServiceFactory().create(
            baseUrl = endPoint,
            client = httpClient,
            converterFactories = listOf(
                GsonConverterFactory.create(AucGsonRegistry.gsonForNevecCategoryEgsApi)
            ),
            callAdapterFactories = emptyList()
        )
    }

    fun createPrismService(
        endPoint: String = AucEndpointManager.getPrismBaseUrl()
    ): PrismService {
        return RetrofitServiceFactory().create(
            baseUrl = endPoint,
            client = httpClientWithExpiryCookieInterceptors,
            converterFactories = listOf(
                GsonConverterFactory.create(AucGsonRegistry.gsonForPrismApi)
            ),
            callAdapterFactories = emptyList()
        )
    }

    fun createPublicAPIService(
        endPoint: String = AucEndpointManager.getPapiBaseUrl()
    ): PublicAPIService {
        return RetrofitServiceFactory().create(
            baseUrl = endPoint,
            client = httpClientWithExpiryCookieInterceptors,
            converterFactories = listOf(
                GsonConverterFactory.create(AucGsonRegistry.gsonForPublicApi)
            ),
            callAdapterFactories = emptyList()
        )
    }

    fun createUtherService(
        endPoint: String = AucEndpointManager.getUtherBaseUrl()
    ): UtherService {
        return RetrofitServiceFactory().create(
            baseUrl = endPoint,
            client = httpClientWithExpiryCookieInterceptors,
            converterFactories = listOf(
                GsonConverterFactory.create(ECSuperGsonRegistry.gson)
            ),
            callAdapterFactories = emptyList()
        )
    }
}

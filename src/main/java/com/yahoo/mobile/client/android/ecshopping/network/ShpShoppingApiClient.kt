/*
 * Creates and holds one Retrofit service per backend API, all built from a single OkHttp client.
 * Each service is tied to a base URL from ShpEndpointManager. Some are tied to a token-injecting
 * copy of the client, keyed by either authToken or token. A single instance is created lazily
 * under a lock and builds every service in its constructor. setHttpClient rebuilds all of them
 * against another client.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.android.ecshopping.gson.converterfactory.ShpGraphQLConverterFactory
import com.yahoo.mobile.client.android.ecshopping.network.interceptor.ShpShoppingTokenInterceptor
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.ShpCollectionApiService
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.ShpCouponApiService
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.ShpFlashSaleApiService
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.ShpGqlApiService
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.ShpGqlService
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.ShpGwService
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.ShpMembershipService
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.ShpNotifyItemAvailabilityService
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.ShpPrismService
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.ShpShoppingMapiService
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.ShpShoppingTokenMapiService
import com.yahoo.mobile.client.android.ecshopping.network.util.ShpShoppingConverterFactory
import com.yahoo.mobile.client.android.libs.ecmix.network.retrofit.CriteoService
import com.yahoo.mobile.client.android.libs.ecmix.retrofit.RetrofitServiceFactory
import okhttp3.OkHttpClient

/**
 * An object that can be easily reused across the entire module with [getInstance].
 * Uses [RetrofitServiceFactory] to create the services with their converter factories,
 * and provides access to them.
 */
class ShpShoppingApiClient {

    /**
     * Every lateinit property here is assigned in setUpServices, which the constructor calls, so
     * none of them is read uninitialised after construction.
     */
    lateinit var mapiService: ShpShoppingMapiService
        private set

    lateinit var collectionAPIService: ShpCollectionApiService
        private set

    lateinit var couponAPIService: ShpCouponApiService
        private set

    lateinit var prismService: ShpPrismService
        private set

    lateinit var graphQLApiService: ShpGqlApiService
        private set

    lateinit var graphQLService: ShpGqlService
        private set

    lateinit var membershipService: ShpMembershipService
        private set

    lateinit var gwService: ShpGwService
        private set

    lateinit var mapiServiceWithToken: ShpShoppingTokenMapiService
        private set

    lateinit var notifyItemAvailabilityService: ShpNotifyItemAvailabilityService
        private set

    internal lateinit var criteoService: CriteoService
        private set

    lateinit var flashSaleAPIService: ShpFlashSaleApiService
        private set

    /**
     * Uses the shared registry client, which forces ShpHttpClientRegistry to initialise on first
     * use.
     */
    private constructor() {
        setHttpClient(ShpHttpClientRegistry.httpClient)
    }

    /**
     * Base URLs are read from ShpEndpointManager at the moment this runs. A later change to an
     * endpoint only reaches the services after another setHttpClient call. One converter factory
     * instance is shared by all services.
     */
    private fun setUpServices(okHttpClient: OkHttpClient) {
        val converterFactory = ShpShoppingConverterFactory.newInstance()

        mapiService = RetrofitServiceFactory()
            .create<ShpShoppingMapiService>(
                baseUrl = ShpEndpointManager.mapiBaseUrl,
                converterFactories = listOf(converterFactory),
                client = okHttpClient
            )

        // Collection, coupon and token-mapi services send the token under the authToken key. Each
        // withTokenInterceptor call builds its own client copy.
        collectionAPIService = RetrofitServiceFactory()
            .create<ShpCollectionApiService>(
                baseUrl = ShpEndpointManager.mapiBaseUrl,
                converterFactories = listOf(converterFactory),
                client = okHttpClient.withTokenInterceptor(KEY_NAME_AUTH_TOKEN)
            )

        couponAPIService = RetrofitServiceFactory()
            .create<ShpCouponApiService>(
                baseUrl = ShpEndpointManager.mapiBaseUrl,
                converterFactories = listOf(converterFactory),
                client = okHttpClient.withTokenInterceptor(KEY_NAME_AUTH_TOKEN)
            )

        flashSaleAPIService = RetrofitServiceFactory()
            .create<ShpFlashSaleApiService>(
                baseUrl = ShpEndpointManager.rushBuyBaseUrl,
                converterFactories = listOf(converterFactory),
                client = okHttpClient
            )

        prismService = RetrofitServiceFactory()
            .create<ShpPrismService>(
                baseUrl = ShpEndpointManager.prismBaseUrl,
                converterFactories = listOf(converterFactory),
                client = okHttpClient
            )

        graphQLApiService = RetrofitServiceFactory()
            .create<ShpGqlApiService>(
                baseUrl = ShpEndpointManager.gqlBaseUrl,
                converterFactories = listOf(converterFactory),
                client = okHttpClient
            )

        // The GraphQL converter factory is listed before the general one. Retrofit asks converter
        // factories in order and uses the first one that handles a type, so GraphQL types go to it
        // first.
        graphQLService = RetrofitServiceFactory()
            .create<ShpGqlService>(
                baseUrl = ShpEndpointManager.gqlBaseUrl,
                converterFactories = listOf(ShpGraphQLConverterFactory(), converterFactory),
                client = okHttpClient
            )

        membershipService = RetrofitServiceFactory()
            .create<ShpMembershipService>(
                baseUrl = ShpEndpointManager.membershipBaseUrl,
                converterFactories = listOf(converterFactory),
                client = okHttpClient
            )

        gwService = RetrofitServiceFactory()
            .create<ShpGwService>(
                baseUrl = ShpEndpointManager.gweBaseUrl,
                converterFactories = listOf(converterFactory),
                client = okHttpClient
            )

        mapiServiceWithToken = RetrofitServiceFactory()
            .create<ShpShoppingTokenMapiService>(
                baseUrl = ShpEndpointManager.mapiBaseUrl,
                converterFactories = listOf(converterFactory),
                client = okHttpClient.withTokenInterceptor(KEY_NAME_AUTH_TOKEN)
            )

        // Unlike the other token-intercepted services, this one uses the token key name instead of
        // authToken.
        notifyItemAvailabilityService = RetrofitServiceFactory()
            .create<ShpNotifyItemAvailabilityService>(
                baseUrl = ShpEndpointManager.mapiBaseUrl,
                converterFactories = listOf(converterFactory),
                client = okHttpClient.withTokenInterceptor(KEY_NAME_TOKEN)
            )

        criteoService = RetrofitServiceFactory()
            .create<CriteoService>(
                baseUrl = ShpEndpointManager.criteoBaseUrl,
                converterFactories = listOf(converterFactory),
                client = okHttpClient
            )
    }

    /**
     * Adds ShpShoppingTokenInterceptor as an application interceptor on a new builder. The
     * returned client keeps the receiver's interceptors and shares its connection pool. The
     * receiver itself is unchanged.
     */
    private fun OkHttpClient.withTokenInterceptor(authKeyName: String): OkHttpClient =
        newBuilder().addInterceptor(
            ShpShoppingTokenInterceptor(
                ShpTokenManager.getInstance(),
                authKeyName
            )
        ).build()

    /**
     * Replaces every service reference, so callers that kept an old service go on using the
     * previous client.
     */
    @VisibleForTesting
    fun setHttpClient(okHttpClient: OkHttpClient) {
        setUpServices(okHttpClient)
    }

    companion object {
        private const val KEY_NAME_AUTH_TOKEN = "authToken"
        private const val KEY_NAME_TOKEN = "token"

        /**
         * Marked volatile and assigned only inside the synchronized block of getInstance.
         */
        @Volatile
        private lateinit var sInstance: ShpShoppingApiClient

        /**
         * The JVM getter is named instance so it does not clash with the getInstance() function,
         * which would otherwise have the same JVM signature on the companion.
         */
        @get:JvmName("instance")
        val instance: ShpShoppingApiClient
            get() = getInstance()

        /**
         * Every call takes the companion's lock, even after the first creation. The first call
         * constructs the client and builds all services, and later calls return that same
         * instance.
         */
        fun getInstance(): ShpShoppingApiClient =
            synchronized(this) {
                if (!::sInstance.isInitialized) {
                    sInstance = ShpShoppingApiClient()
                }
                sInstance
            }
    }
}

/*
 * Builds one shared set of Retrofit service proxies for the shopping backends. Each proxy is bound
 * to a base URL from WebEnvironment and uses the same converter factory and the same RxJava2 call
 * adapter, which subscribes on the io scheduler. The constructor takes the OkHttp client from
 * ShpHttpClientRegistry and calls setUpServices, which assigns every service property;
 * setHttpClient can rebuild them all on another client. Services that need authentication get a
 * copy of the client with a ShoppingTokenInterceptor, keyed by "authToken" or by "token".
 * getInstance creates the single instance lazily, under a lock.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import androidx.annotation.VisibleForTesting

import com.yahoo.mobile.client.android.ecshopping.constant.WebEnvironment
import com.yahoo.mobile.client.android.ecshopping.gson.converterfactory.ShpGraphQLConverterFactory as GraphQLConverterFactory
import com.yahoo.mobile.client.android.ecshopping.network.interceptor.ShoppingTokenInterceptor
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.AuctionService
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.CollectionAPIService
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.CouponAPIService
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.FlashSaleAPIService
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.GWService
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.GraphQLApiService
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.GraphQLService
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.MembershipService
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.NotifyItemAvailabilityService
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.PrismService
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.ShoppingMAPIService
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.ShoppingTokenMAPIService
import com.yahoo.mobile.client.android.ecshopping.network.util.ShoppingConverterFactory
import com.yahoo.mobile.client.android.libs.ecmix.retrofit.RetrofitServiceFactory

import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmStatic

import okhttp3.OkHttpClient

import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * The constructor is private, so an instance can only come from getInstance in the companion
 * object.
 */
class ECShoppingAPIClient private constructor() {
    /**
     * Callers can read these properties, but only setUpServices assigns them. The init block
     * assigns all twelve before getInstance returns, so reading one never hits an uninitialized
     * lateinit.
     */
    lateinit var mapiService: ShoppingMAPIService
        private set
    lateinit var collectionAPIService: CollectionAPIService
        private set
    lateinit var couponAPIService: CouponAPIService
        private set
    lateinit var flashSaleAPIService: FlashSaleAPIService
        private set
    lateinit var prismService: PrismService
        private set
    lateinit var auctionService: AuctionService
        private set
    lateinit var graphQLApiService: GraphQLApiService
        private set
    lateinit var graphQLService: GraphQLService
        private set
    lateinit var membershipService: MembershipService
        private set
    lateinit var gwService: GWService
        private set
    lateinit var mapiServiceWithToken: ShoppingTokenMAPIService
        private set
    lateinit var notifyItemAvailabilityService: NotifyItemAvailabilityService
        private set

    /**
     * This must run during construction, because the lateinit services would throw if read before
     * they are assigned.
     */
    init {
        setHttpClient(ShpHttpClientRegistry.httpClient)
    }

    private fun setUpServices(okHttpClient: OkHttpClient) {

        // The two factories are created once per setup and shared by all twelve services. Because
        // of the call adapter, RxJava calls are subscribed on Schedulers.io() unless the caller
        // changes that.
        val shoppingConverterFactory: Converter.Factory = ShoppingConverterFactory.newInstance()
        val shoppingCallAdapterFactory: CallAdapter.Factory = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())

        // This service and several below share the mapi base URL but differ in client. This one
        // uses the plain client, so its requests carry no token interceptor.
        mapiService = RetrofitServiceFactory().create<ShoppingMAPIService>(
                WebEnvironment.mapiEnvironment.url,
                okHttpClient,
                listOf(shoppingConverterFactory),
                listOf(shoppingCallAdapterFactory))

        // Each withTokenInterceptor call builds its own derived client. Collection, coupon and the
        // token MAPI service therefore each get a separate copy that uses the "authToken" key.
        collectionAPIService = RetrofitServiceFactory().create<CollectionAPIService>(
                WebEnvironment.mapiEnvironment.url,
                withTokenInterceptor(okHttpClient, KEY_NAME_AUTH_TOKEN),
                listOf(shoppingConverterFactory),
                listOf(shoppingCallAdapterFactory))

        couponAPIService = RetrofitServiceFactory().create<CouponAPIService>(
                WebEnvironment.mapiEnvironment.url,
                withTokenInterceptor(okHttpClient, KEY_NAME_AUTH_TOKEN),
                listOf(shoppingConverterFactory),
                listOf(shoppingCallAdapterFactory))

        flashSaleAPIService = RetrofitServiceFactory().create<FlashSaleAPIService>(
                WebEnvironment.rushBuyEnvironment.url,
                okHttpClient,
                listOf(shoppingConverterFactory),
                listOf(shoppingCallAdapterFactory))

        prismService = RetrofitServiceFactory().create<PrismService>(
                WebEnvironment.prismEnvironment.url,
                okHttpClient,
                listOf(shoppingConverterFactory),
                listOf(shoppingCallAdapterFactory))

        auctionService = RetrofitServiceFactory().create<AuctionService>(
                WebEnvironment.auctionEnvironment.url,
                okHttpClient,
                listOf(shoppingConverterFactory),
                listOf(shoppingCallAdapterFactory))

        graphQLApiService = RetrofitServiceFactory().create<GraphQLApiService>(
                WebEnvironment.gqlEnvironment.url,
                okHttpClient,
                listOf(shoppingConverterFactory),
                listOf(shoppingCallAdapterFactory))

        // Unlike the other services, this one lists the GraphQL converter factory ahead of the
        // shared shopping converter. Both target the same gql URL as graphQLApiService.
        graphQLService = RetrofitServiceFactory().create<GraphQLService>(
                WebEnvironment.gqlEnvironment.url,
                okHttpClient,
                listOf(GraphQLConverterFactory(), shoppingConverterFactory),
                listOf(shoppingCallAdapterFactory))

        membershipService = RetrofitServiceFactory().create<MembershipService>(
                WebEnvironment.membershipEnvironment.url,
                okHttpClient,
                listOf(shoppingConverterFactory),
                listOf(shoppingCallAdapterFactory))

        gwService = RetrofitServiceFactory().create<GWService>(
                WebEnvironment.gwEnvironment.url,
                okHttpClient,
                listOf(shoppingConverterFactory),
                listOf(shoppingCallAdapterFactory))

        mapiServiceWithToken = RetrofitServiceFactory().create<ShoppingTokenMAPIService>(
                WebEnvironment.mapiEnvironment.url,
                withTokenInterceptor(okHttpClient, KEY_NAME_AUTH_TOKEN),
                listOf(shoppingConverterFactory),
                listOf(shoppingCallAdapterFactory))

        // This is the only service whose interceptor uses the "token" key instead of "authToken".
        notifyItemAvailabilityService = RetrofitServiceFactory().create<NotifyItemAvailabilityService>(
                WebEnvironment.mapiEnvironment.url,
                withTokenInterceptor(okHttpClient, KEY_NAME_TOKEN),
                listOf(shoppingConverterFactory),
                listOf(shoppingCallAdapterFactory))
    }

    /**
     * With OkHttp, newBuilder() copies the client's settings and shares its connection pool and
     * dispatcher. The interceptor is added only to the returned client, so the client passed in
     * stays without it. The token manager instance is fetched again on each call.
     */
    private fun withTokenInterceptor(okHttpClient: OkHttpClient, keyName: String): OkHttpClient {
        return okHttpClient.newBuilder().addInterceptor(ShoppingTokenInterceptor(ShpTokenManager.getInstance(), keyName)).build()
    }

    /**
     * Replaces all twelve services with ones built on the given client. Service references that
     * callers fetched earlier keep using the old client.
     */
    @VisibleForTesting
    fun setHttpClient(okHttpClient: OkHttpClient){
        setUpServices(okHttpClient)
    }

    companion object {
        private const val KEY_NAME_AUTH_TOKEN: String = "authToken"
        private const val KEY_NAME_TOKEN: String = "token"

        @Volatile
        private lateinit var instance: ECShoppingAPIClient

        @JvmStatic
        fun getInstance(): ECShoppingAPIClient {
            // The lock is taken on every call, not only the first. The first caller runs the whole
            // constructor, including setUpServices, while holding it, so no thread can see a
            // partly built instance.
            synchronized(this) {
                if (!::instance.isInitialized) {
                    instance = ECShoppingAPIClient()
                }
                return instance
            }
        }
    }
}

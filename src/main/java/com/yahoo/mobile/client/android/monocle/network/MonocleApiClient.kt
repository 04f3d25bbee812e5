/*
 * Turns the SDK's search, GraphQL, image recommendation and price comparison requests into
 * Retrofit calls on one shared OkHttp client, and reports each result through a listener or as a
 * suspend result. The Call.execute extension registers each call it is given in
 * MonocleApiRequestRegistry under a random id and enqueues it. It then maps transport failures to
 * negative codes and HTTP failures to their status before calling the listener. MonocleApiClient
 * keeps one lazily built client per back end; startMockService and stopMockService drop these so
 * they are rebuilt against the new base URL. Many suspend methods wrap a listener call in
 * suspendCancellableCoroutine and cancel the registered call by its id when the coroutine is
 * cancelled.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.exception.ResponseFailureException
import com.yahoo.mobile.client.android.monocle.getSuggestionQueryPropertyParams
import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCPromotionResult
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.MNCSmartCollectionTheme
import com.yahoo.mobile.client.android.monocle.model.MNCSmartSearchAssistResult
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionResult
import com.yahoo.mobile.client.android.monocle.model.gql.GqlCategory
import com.yahoo.mobile.client.android.monocle.model.gql.GqlCategoryData
import com.yahoo.mobile.client.android.monocle.model.gql.GqlDynamicCouponResult
import com.yahoo.mobile.client.android.monocle.model.gql.GqlDynamicCouponStatusResult
import com.yahoo.mobile.client.android.monocle.network.apiclient.MonocleFeebeeClient
import com.yahoo.mobile.client.android.monocle.network.apiclient.MonocleGraphQLClient
import com.yahoo.mobile.client.android.monocle.network.apiclient.MonoclePrismClient
import com.yahoo.mobile.client.android.monocle.network.apiclient.MonocleUtherClient
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareResult
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.util.NetworkUtils
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Extension method for [Call]
 */
fun <T> Call<T>.execute(listener: IMNCApiCallback<T>) : UUID {

    // The call is registered before it is enqueued, so the returned id can be passed to
    // cancelRequest while the request is still in flight.
    val requestId = MonocleApiRequestRegistry.createRequestId(this)

    // enqueue returns at once; exactly one of the two callbacks below runs later for this call.
    enqueue(object : Callback<T> {
        // Transport-level failures end here: the registry entry is removed first, so cancelRequest
        // for this id returns false from now on.
        override fun onFailure(call: Call<T>, error: Throwable) {
            // Remove this call from memory
            MonocleApiRequestRegistry.removeCompletedRequest(requestId)

            // Both values are declared without initial values; the compiler requires every branch
            // of the when below to assign each of them.
            val responseCode: Int
            val errorMessage: String
            // The first matching branch wins. For example, a socket timeout while the device has
            // no network reports -1, not -3.
            when {
                !NetworkUtils.isNetworkAvailable(ContextRegistry.getApplicationContext()) -> {
                    responseCode = -1
                    errorMessage = "NoNetworkConnectionException"
                }
                // Only the error and its immediate cause are checked. An UnknownHostException
                // wrapped two levels deep falls through to the 0 branch.
                error is UnknownHostException || error.cause is UnknownHostException -> {
                    responseCode = -2
                    errorMessage = UnknownHostException::class.java.simpleName
                }
                error is SocketTimeoutException || error.cause is SocketTimeoutException -> {
                    responseCode = -3
                    errorMessage = SocketTimeoutException::class.java.simpleName
                }
                // This is a case-sensitive substring match on the message; a null message skips
                // this branch.
                error.message?.contains("Canceled") == true -> {
                    responseCode = -11
                    errorMessage = "Canceled"
                }
                else -> {
                    // Everything else, such as an SSL handshake error with no matching cause,
                    // reports 0, which no HTTP status uses.
                    responseCode = 0
                    errorMessage = "UnKnownException"
                }
            }

            if (MNCConfigManager.isDebug) {
                // The debug message is built but not written anywhere
                "error : $error"
            }

            // The listener receives only the code and the name, never the throwable itself.
            listener.onFailure(responseCode, errorMessage)
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            // Removal happens before the listener runs, so calling cancelRequest for this id from
            // inside the listener returns false.
            MonocleApiRequestRegistry.removeCompletedRequest(requestId)

            // The catch also wraps listener.onSuccess, so an exception thrown inside the listener
            // reaches onFailure as well, carrying the successful status such as 200.
            try {
                // A non-2xx status becomes an IOException. For example, a 404 is caught below and
                // reported as onFailure(404, "Not Found").
                if (response.isSuccessful) {
                    response.body()?.let(listener::onSuccess)
                            ?: throw IllegalStateException("response body is null")
                } else {
                    throw IOException("response is failed")
                }
            } catch (t: Throwable) {
                if (MNCConfigManager.getInstance().isDebug) {
                    // The debug message is built but not written anywhere
                    "error :$t"
                    t.printStackTrace()
                }
                // Both the null-body case and the non-2xx case report the HTTP status code and
                // reason phrase, not the thrown exception.
                listener.onFailure(response.code(), response.message())
            }
        }
    })

    // The id is returned before either callback runs.
    return requestId
}

/**
 * Same as [Call.execute], for callers that pass the call as the first argument.
 */
@JvmName("executeCall")
internal fun <T> execute(call: Call<T>, listener: IMNCApiCallback<T>): UUID = call.execute(listener)

/**
 * Entry point of the search SDK to its back ends. Callback methods return the id of the request,
 * which cancelRequest takes; suspend methods cancel their request when the caller is cancelled.
 */
object MonocleApiClient {

    /**
     * Set by startMockService: every service is then built against this end point instead of the
     * configured hosts.
     */
    private var mockEndPoint: String? = null

    // The client is built once, on first access, from MonocleEnvironment.config as it is at that
    // moment. It is shared by every service here and by the factory objects, and later config
    // changes or mock switches do not rebuild it.
    val httpClient: OkHttpClient by lazy { createHttpClient() }

    // This reads the JVM "http.agent" property and falls back to an empty string when it is unset.
    val defaultUserAgent: String
        get() = System.getProperty("http.agent") ?: ""

    // The four cached clients stay null until first use, and again after resetClients.
    private var utherClient: MonocleUtherClient? = null
    private var graphQLClient: MonocleGraphQLClient? = null
    private var prismClient: MonoclePrismClient? = null
    private var feebeeClient: MonocleFeebeeClient? = null

    // The client is created on first access and cached. When a mock end point is set, that string
    // replaces the whole base URL.
    private val uther: MonocleUtherClient
        get() = utherClient ?: MonocleUtherClient(
            mockEndPoint?.let { serviceBuilder.createUtherApiService(it) } ?: serviceBuilder.createUtherApiService()
        ).also { utherClient = it }

    private val graphQL: MonocleGraphQLClient
        get() = graphQLClient ?: MonocleGraphQLClient(
            mockEndPoint?.let { serviceBuilder.createGqlApiService(it) } ?: serviceBuilder.createGqlApiService()
        ).also { graphQLClient = it }

    // With a mock end point, the "/api/prism/v1/" suffix of the default URL is not appended, so
    // the mock must supply the full base path itself.
    private val prism: MonoclePrismClient
        get() = prismClient ?: MonoclePrismClient(
            mockEndPoint?.let { serviceBuilder.createPrismApiService(it) } ?: serviceBuilder.createPrismApiService()
        ).also { prismClient = it }

    // Likewise, with a mock end point the "/api/feebee/" suffix is not appended.
    private val feebee: MonocleFeebeeClient
        get() = feebeeClient ?: MonocleFeebeeClient(
            mockEndPoint?.let { serviceBuilder.createFeebeeService(it) } ?: serviceBuilder.createFeebeeService()
        ).also { feebeeClient = it }

    // A new builder is made on every access; it holds only the shared httpClient and reads the
    // host settings when each service is created.
    private val serviceBuilder: MonocleRetrofitServiceBuilder
        get() = MonocleRetrofitServiceBuilder(httpClient)

    // This falls back to an empty string when there is no user profile or its cookies are null.
    private val cookie: String
        get() = MonocleEnvironment.userProfile?.cookies ?: ""

    // searchPropertyIndex is used as an ordinal into MNCProperty.values(). Index 0 gives the first
    // declared constant's value, and an index at or beyond the number of constants throws
    // ArrayIndexOutOfBoundsException.
    private val MNCAppProperty.propertyValue: String
        get() = MNCProperty.values()[searchPropertyIndex].value

    /**
     * Every client gets the user agent (and the no-network check) and the rate limit retries; the
     * app's configuration is applied last.
     */
    fun createHttpClient(): OkHttpClient {
        // The config is read on every call, so each new client reflects the current user agent and
        // HTTP configuration.
        val config = MonocleEnvironment.config
        // Application interceptors run in the order they were added, so the user agent interceptor
        // sees each request before RateLimitInterceptor does.
        val builder = OkHttpClient.Builder()
            .addInterceptor(UserAgentInterceptor(config.applicationContext, config.customUserAgent))
            .addInterceptor(RateLimitInterceptor())
        // A null configuration leaves the builder with only the two interceptors.
        config.httpClientConfiguration?.applyTo(builder)
        return builder.build()
    }

    // Only the cached back-end clients are dropped. httpClient and the standalone service
    // factories keep their configured hosts and ignore the mock end point.
    fun startMockService(endPoint: String) {
        mockEndPoint = endPoint
        // The next access to uther, graphQL, prism or feebee builds its client against the new end
        // point.
        resetClients()
    }

    fun stopMockService() {
        mockEndPoint = null
        resetClients()
    }

    // Calls already in flight keep the service they were made with and can still be cancelled by
    // id.
    private fun resetClients() {
        utherClient = null
        graphQLClient = null
        prismClient = null
        feebeeClient = null
    }

    // This returns true only while the id is still registered; once a response or failure callback
    // has run, it returns false.
    fun cancelRequest(requestId: UUID): Boolean = MonocleApiRequestRegistry.cancelRequest(requestId)

    /**
     * Counts one finished task; the listener gets the shared results once the last one is in.
     */
    fun checkAllTaskFinished(
        fetchedTaskCount: AtomicInteger,
        expectedTaskCount: Int,
        listener: ResponseListener<MutableMap<String, Any>>,
        results: MutableMap<String, Any>
    ) {
        // incrementAndGet is atomic, so exactly one caller sees the count equal expectedTaskCount
        // and notifies the listener once. With an expected count of 3, the third finisher fires
        // it. With an expected count of 0, the listener never fires, since the first increment
        // already gives 1.
        if (fetchedTaskCount.incrementAndGet() == expectedTaskCount) {
            listener.onSuccess(results)
        }
    }

    // region uther
    fun getProductList(
        property: MNCAppProperty,
        conditionData: MNCSearchConditionData,
        listener: ResponseListener<MNCSearchResult>?
    ): UUID = uther.getProductList(property, conditionData, listener)

    fun getMerchantListByKeyword(
        property: MNCAppProperty,
        conditionData: MNCSearchConditionData,
        listener: ResponseListener<MNCSearchResult>?
    ): UUID = uther.getMerchantList(property, conditionData, listener)

    // The three suspend methods below delegate straight to the uther client's own suspend API.
    suspend fun getShoppingAdsByKeyword(conditionData: MNCSearchConditionData): MNCSearchResult =
        uther.getShoppingAdsByKeyword(conditionData)

    suspend fun getBestSellingProductsByType(property: MNCAppProperty, conditionData: MNCSearchConditionData): MNCSearchResult =
        uther.getBestSellingProductsByType(property, conditionData)

    suspend fun getBestSellingProducts(property: MNCAppProperty, conditionData: MNCSearchConditionData): MNCSearchResult =
        uther.getBestSellingProducts(property, conditionData)

    // The callback-based getProductList is adapted through awaitSearchResult, so failures surface
    // as ResponseFailureException.
    suspend fun loadSearchResult(property: MNCAppProperty, conditionData: MNCSearchConditionData): MNCSearchResult =
        awaitSearchResult { listener -> getProductList(property, conditionData, listener) }

    /**
     * Featured products of a category level when the level is known, of the taxonomy otherwise.
     */
    suspend fun loadFeaturedProducts(property: MNCAppProperty, conditionData: MNCSearchConditionData): MNCSearchResult =
        awaitSearchResult { listener ->
            if (conditionData.category?.level != null) {
                // This branch is taken only when both the category and its level are non-null; a
                // null category goes to the taxonomy request.
                uther.getFeaturedProductsByCategory(property, conditionData, listener)
            } else {
                uther.getFeaturedProductsByTaxonomy(property, conditionData, listener)
            }
        }

    // coroutineScope returns only after every coroutine started inside it completes, and rethrows
    // the first failure among them.
    suspend fun loadSearchResultWithFeatured(property: MNCAppProperty, conditionData: MNCSearchConditionData): MNCSearchResult =
        coroutineScope { searchResultWithFeatureProducts(property, conditionData) }

    /**
     * The search result, with featured products and shipment promotions when the page shows them.
     */
    suspend fun getSearchResultWithFeatureProducts(property: MNCAppProperty, conditionData: MNCSearchConditionData): MNCSearchResult =
        deferredSearchResult(property, conditionData)

    /**
     * Hot products of the partner search keyword; null when there are none.
     */
    suspend fun loadHotProducts(conditionData: MNCPartnerSearchConditionData): List<MNCProduct>? {
        // Only the keyword and spaceId are carried over from the partner conditions; every other
        // search condition keeps its default.
        val searchConditionData = MNCSearchConditionData(_keyword = conditionData.keyword).apply {
            spaceId = conditionData.spaceId
        }
        // An empty product list becomes null, so callers handle a single null case for "no hot
        // products".
        return awaitSearchResult { listener -> uther.getHotSaleForFeebee(searchConditionData, listener) }
            .products.takeIf { it.isNotEmpty() }
    }

    // The request lambda receives the bridging listener and must return the id of the call it
    // started. The continuation resumes with the result or with a ResponseFailureException
    // carrying the status code and message.
    private suspend fun awaitSearchResult(request: (ResponseListener<MNCSearchResult>) -> UUID): MNCSearchResult =
        suspendCancellableCoroutine { continuation ->
            val requestId = request(object : ResponseListener<MNCSearchResult> {
                override fun onSuccess(result: MNCSearchResult) {
                    continuation.resume(result)
                }

                override fun onFailure(statusCode: Int, msg: String?) {
                    continuation.resumeWithException(ResponseFailureException(statusCode, msg))
                }
            })
            // Cancelling the awaiting coroutine cancels the underlying HTTP call through the
            // registry.
            continuation.invokeOnCancellation { cancelRequest(requestId) }
        }
    // endregion

    // region graphql
    fun getSmartCollectionThemes(listener: ResponseListener<Map<String, List<MNCSmartCollectionTheme>>?>?): UUID =
        graphQL.getSmartCollectionThemes(listener)

    // The property comes from the global MonocleEnvironment.appProperty, whereas
    // getSearchAssistWithCategory takes the app property as an argument.
    fun getSmartSearchAssist(
        query: String,
        categoryId: String?,
        level: Int?,
        listener: ResponseListener<MNCSmartSearchAssistResult>?
    ): UUID = graphQL.getSmartSearchAssist(
        property = MonocleEnvironment.appProperty.getSuggestionQueryPropertyParams(),
        keywords = query,
        cid = categoryId,
        clv = level,
        listener = listener
    )

    /**
     * recommendedCategoryLevels is a comma separated list of levels, e.g. "2,3".
     */
    fun getSearchAssistWithCategory(
        keyword: String,
        categoryId: String?,
        recommendedCategoryLevels: String?,
        appProperty: MNCAppProperty,
        spaceId: String?,
        responseListener: ResponseListener<MNCSuggestionResult>?
    ): UUID = graphQL.getSearchAssistWithCategory(
        property = appProperty.getSuggestionQueryPropertyParams(),
        query = keyword,
        categoryId = categoryId,
        recommendCategoryLevels = recommendedCategoryLevels?.split(",")?.mapNotNull { it.trim().toIntOrNull() },
        spaceId = spaceId,
        listener = responseListener
    )

    // A successful response can still yield null when the returned data has no category.
    suspend fun getCategory(property: MNCAppProperty, categoryId: String): GqlCategory? =
        suspendCancellableCoroutine { continuation ->
            val requestId = graphQL.getCategory(categoryId, property.propertyValue, object : ResponseListener<GqlCategoryData> {
                override fun onSuccess(result: GqlCategoryData) {
                    continuation.resume(result.category)
                }

                override fun onFailure(statusCode: Int, msg: String?) {
                    continuation.resumeWithException(ResponseFailureException(statusCode, msg))
                }
            })
            continuation.invokeOnCancellation { cancelRequest(requestId) }
        }

    // The property is passed as its MNCProperty string value, through propertyValue.
    suspend fun getShipmentPromotions(property: MNCAppProperty): MNCSearchResult =
        suspendCancellableCoroutine { continuation ->
            val requestId = graphQL.getAuctionPromotions(property.propertyValue, ShipmentPromotionsResponseListener(continuation))
            continuation.invokeOnCancellation(CancelShipmentPromotionsRequest(requestId))
        }

    // offset and hits are passed through as given, including null.
    suspend fun getPromotionsByKeyword(
        property: MNCAppProperty,
        keyword: String,
        spaceId: String,
        offset: Int?,
        hits: Int?
    ): MNCPromotionResult = suspendCancellableCoroutine { continuation ->
        val requestId = graphQL.getPromotionSearchWithProducts(keyword, property.propertyValue, spaceId, offset, hits, PromotionsRequestListener(continuation))
        continuation.invokeOnCancellation(PromotionsCancelHandler(requestId))
    }

    // The user's cookie string is sent with the request; the three id lists default to null.
    suspend fun getYahooEcProductListing(
        spaceId: String,
        bidList: List<String>? = null,
        listingList: List<String>? = null,
        productList: List<String>? = null
    ): List<MNCProduct> = suspendCancellableCoroutine { continuation ->
        val requestId = graphQL.getProductListing(cookie, spaceId, bidList, listingList, productList, ProductListingCallback(continuation))
        continuation.invokeOnCancellation(CancelYahooEcProductListingRequest(requestId))
    }

    suspend fun getMerchantListByIds(ids: List<String>, property: MNCAppProperty, spaceId: String): List<MNCSeller>? =
        suspendCancellableCoroutine { continuation ->
            val requestId = graphQL.getStoresByIds(ids, property.propertyValue, spaceId, GetMerchantListByIdsRequestListener(continuation))
            continuation.invokeOnCancellation(GetMerchantListByIdsCancelHandler(requestId))
        }

    // acquireDynamicCoupon below takes a crumb string, and this is the method here that returns
    // one.
    suspend fun getComparisonCrumb(): String? = suspendCancellableCoroutine { continuation ->
        val requestId = graphQL.getComparisonCrumb(cookie, GetComparisonCrumbRequestListener(continuation))
        continuation.invokeOnCancellation(GetComparisonCrumbCancelHandler(requestId))
    }

    suspend fun acquireDynamicCoupon(productId: String, crumb: String): GqlDynamicCouponResult? =
        suspendCancellableCoroutine { continuation ->
            val requestId = graphQL.acquireDynamicCoupon(cookie, productId, crumb, AcquireDynamicCouponRequestListener(continuation))
            continuation.invokeOnCancellation(AcquireDynamicCouponCancelHandler(requestId))
        }

    suspend fun getDynamicCouponStatus(coupons: List<String>): GqlDynamicCouponStatusResult? =
        suspendCancellableCoroutine { continuation ->
            val requestId = graphQL.getDynamicCouponStatus(cookie, coupons, GetDynamicCouponStatusRequestListener(continuation))
            continuation.invokeOnCancellation(GetDynamicCouponStatusCancelHandler(requestId))
        }
    // endregion

    // region prism
    fun getRecommendedItemsFromImage(
        property: MNCProperty,
        imageId: String,
        listener: ResponseListener<MNCPrismResult>?
    ): UUID = prism.getRecommendedItemsFromImageSearch(property, imageId, listener)

    fun getRecommendedItemsFromViewAlsoView(
        property: MNCProperty,
        containerId: String,
        listener: ResponseListener<MNCPrismResult>?
    ): UUID = prism.getRecommendedItemsFromViewAlsoView(property, containerId, listener)
    // endregion

    // region price comparison
    suspend fun loadPriceCompareProducts(conditionData: MNCPartnerSearchConditionData): MNCPriceCompareResult =
        suspendCancellableCoroutine { continuation ->
            val requestId = feebee.getProducts(conditionData, object : ResponseListener<MNCPriceCompareResult> {
                override fun onSuccess(result: MNCPriceCompareResult) {
                    continuation.resume(result)
                }

                override fun onFailure(statusCode: Int, msg: String?) {
                    continuation.resumeWithException(ResponseFailureException(statusCode, msg))
                }
            })
            continuation.invokeOnCancellation { cancelRequest(requestId) }
        }

    /**
     * Partner products together with the hot products of the keyword and the matching EC products.
     */
    suspend fun getPriceCompareProducts(conditionData: MNCPartnerSearchConditionData): MNCPriceCompareResult =
        coroutineScope { priceCompareProducts(this, conditionData) }

    // The feebee methods below are callback-based; each returns the registry id for cancelRequest.
    fun getPriceCompareGroupProducts(
        conditionData: MNCPartnerSearchConditionData,
        listener: ResponseListener<MNCPriceCompareResult>?
    ): UUID = feebee.getGroupProducts(conditionData, listener)

    fun getPriceCompareSimilarProducts(
        conditionData: MNCPartnerSearchConditionData,
        listener: ResponseListener<MNCPriceCompareResult>?
    ): UUID = feebee.getSimilarProducts(conditionData, listener)

    fun getPriceCompareSimilarProductCount(
        encodedTitle: String,
        price: Int,
        responseListener: ResponseListener<Int>?
    ): UUID = feebee.getSimilarProductCount(encodedTitle, price, responseListener)

    fun getPriceComparePopularKeywords(listener: ResponseListener<List<String>>?): UUID =
        feebee.getPopularKeywords(listener)

    fun getPriceComparePopularProducts(listener: ResponseListener<MNCPriceCompareResult>?): UUID =
        feebee.getPopularProducts(listener)

    // The raw ResponseBody is handed to the listener.
    fun sendPriceCompareClickEvent(
        title: String,
        url: String,
        type: String,
        providerId: String,
        responseListener: ResponseListener<ResponseBody>?
    ): UUID = feebee.sendClickEvent(title, url, type, providerId, responseListener)
    // endregion
}

/*
 * Wraps the shopping GraphQL service for store data: promotions, coupons, templates, product
 * details, Q&A, seller EDM subscriptions and add-to-cart. Each method builds a body with
 * GraphQLBodyBuilder (its own keys plus appendProperty), calls the service and mostly turns a
 * thrown failure into null or a NOT_FOUND sentinel. Account-bound calls send the account's full
 * cookies, and write calls first fetch a store crumb and put it in the body. Coupon and EDM
 * subscription results are published to ShpDataCacheManager LiveData, and the object listens for
 * account changes so that login refreshes those caches and logout clears them.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import androidx.annotation.IntRange
import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoBrandedCardPromotionList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreAddonList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreAskQuestionApiResponse
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCompanyInfo
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCouponList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreEcouponActivityList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreFreebieList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreItemPageProductResult
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePointActivityList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreProductDetail
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePromotionCodeList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePromotionList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePurchasingInfo
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreQna
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreResult
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreSellerPage
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreShipCodeResponse
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreTemplate
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToCartRequest
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

object ShpStoreClient : ECSuperAccountStatusListener {

    /**
     * Scope for the refreshes launched in onLoggedIn; it is never cancelled here, so those jobs
     * are not tied to any screen, and its SupervisorJob keeps one failed launch from cancelling
     * the other.
     */
    private val mainScope = MainScope()

    /**
     * An object's init runs once, on first access, so the listener is registered once per process
     * and only after something first touches this client.
     */
    init {
        ShpAccountManager.getInstance().addAccountStatusListener(this)
    }

    suspend fun getStorePromotions(storeId: String, start: Int, count: Int): ShpStorePromotionList? {
        // Plain paging variant: sorts by "end_time" and sends no product count or audience filter.
        return getStorePromotions(storeId, start, count, null, "end_time", null)
    }

    suspend fun getStorePromotionsWithProduct(storeId: String, start: Int, count: Int, productCount: Int, sortBy: String?): ShpStorePromotionList? {
        return getStorePromotions(storeId, start, count, productCount, sortBy, null)
    }

    suspend fun getStoreCrossPromotions(storeId: String, productCount: Int): ShpStorePromotionList? {
        // Start and count are null here, so the paging checks in the private overload are skipped;
        // "CrossPromo" selects the audience filter instead.
        return getStorePromotions(storeId, null, null, productCount, null, "CrossPromo")
    }

    /**
     * Shared implementation for the three public promotion calls; null start or count are allowed
     * and only a given value below 1 is refused, e.g. start = 0 returns null without any request.
     */
    private suspend fun getStorePromotions(storeId: String, start: Int?, count: Int?, productCount: Int?, sortBy: String?, audienceType: String?): ShpStorePromotionList? {
        when {
            storeId.isEmpty() -> return null
            start != null && start < 1 -> return null
            count != null && count < 1 -> return null
        }

        val builder = GraphQLBodyBuilder()
            .add("sid", storeId)
            .add("start", start)
            .add("count", count)
            .add("productCount", productCount)
            .add("sortBy", sortBy)
            .add("audienceFilter", audienceType)
            .appendProperty()
        // Any Throwable from the fetch, including one thrown on the IO dispatcher, becomes null
        // here instead of reaching the caller.
        val result = try {
            withContext(IO) {
                fetchStorePromotions(builder)
            }
        } catch (t: Throwable) {
            null
        }

        // Folds both outcomes into null: a failure (null) first becomes NOT_FOUND, and NOT_FOUND,
        // whether from the fallback or from the response, is then dropped by takeIf.
        return (result ?: ShpStorePromotionList.NOT_FOUND).takeIf { it != ShpStorePromotionList.NOT_FOUND }
    }

    suspend fun getStorePromotionCodes(storeId: String?): ShpStorePromotionCodeList? {
        if (storeId.isNullOrEmpty()) {
            return null
        }
        // Key order differs from the promotion list: the common properties go in before "isShow" =
        // 1.
        val builder = GraphQLBodyBuilder()
            .add("sid", storeId)
            .appendProperty()
            .add("isShow", 1)
        val result = try {
            withContext(IO) {
                fetchStorePromotionCodes(builder)
            }
        } catch (t: Throwable) {
            null
        }

        return (result ?: ShpStorePromotionCodeList.NOT_FOUND).takeIf { it != ShpStorePromotionCodeList.NOT_FOUND }
    }

    @WorkerThread
    suspend fun getECouponActivityList(storeId: String?, start: Int, count: Int): ShpStoreEcouponActivityList? {
        // Only storeId and count are checked; start is sent as given, even 0 or negative.
        when {
            storeId.isNullOrEmpty() -> return null
            count < 1 -> return null
        }

        val builder = GraphQLBodyBuilder()
            .add("sid", storeId)
            .appendProperty()
            .add("activityStatus", "OnGoing")
            .add("start", start)
            .add("count", count)

        // One-shot flow: the request emits one response, map picks its activities or NOT_FOUND
        // when they are null, and catch replaces any upstream exception with NOT_FOUND, so first()
        // always gets exactly one value.
        val eCouponActivities = flow {
            emit(ShpShoppingApiClient.getInstance().graphQLService.getStoreEcouponActivityList(ShpAccountManager.getInstance().fullCookies, builder.build()))
        }.map { resp ->
            resp.activities ?: ShpStoreEcouponActivityList.NOT_FOUND
        }.catch {
            emit(ShpStoreEcouponActivityList.NOT_FOUND)
        }

        // NOT_FOUND, whether from a null field or a failure, becomes null for the caller.
        return eCouponActivities.first().takeIf { it != ShpStoreEcouponActivityList.NOT_FOUND }
    }

    /**
     * No validation and no try: a failed request throws to the caller. Ship ids are sent as one
     * comma separated string, e.g. [3, 7] becomes "3,7".
     */
    suspend fun getShipCodes(storeId: String, shipIds: List<Int>): ShpStoreShipCodeResponse? {
        val joinedShipidString = shipIds.joinToString(",")
        val builder = GraphQLBodyBuilder()
            .add("storeId", storeId)
            .add("shipId", joinedShipidString)
            .appendProperty()
            .add("isShow", 1)

        return ShpShoppingApiClient.getInstance().graphQLService.getStoreShipCodes(
            builder.build()
        )
    }

    /**
     * Never returns null; a thrown failure or a null response both become NOT_FOUND. The ids
     * string is passed as given.
     */
    suspend fun getFreebies(freebieIds: String?): ShpStoreFreebieList {
        val builder = GraphQLBodyBuilder()
            .add("productIds", freebieIds)
            .appendProperty()
        // Unlike the promotion calls, this request runs on the caller's dispatcher without
        // withContext(IO).
        val result = try {
            val graphQLService = ShpShoppingApiClient.getInstance().graphQLService
            graphQLService.getStoreProductFreebies(builder.build())
        } catch (t: Throwable) {
            null
        }

        return result ?: ShpStoreFreebieList.NOT_FOUND
    }

    suspend fun getProductAddons(addonIds: String?): ShpStoreAddonList {
        val builder = GraphQLBodyBuilder()
            .add("productIds", addonIds)
            .appendProperty()
        val result = try {
            val graphQLService = ShpShoppingApiClient.getInstance().graphQLService
            graphQLService.getStoreProductAddons(builder.build())
        } catch (t: Throwable) {
            null
        }

        return result ?: ShpStoreAddonList.NOT_FOUND
    }

    /**
     * Same pattern as the promotion codes: empty id, failure and a NOT_FOUND response all end as
     * null.
     */
    suspend fun getStoreTemplate(storeId: String?): ShpStoreTemplate? {
        if (storeId.isNullOrEmpty()) {
            return null
        }
        val builder = GraphQLBodyBuilder()
            .add("sid", storeId)
            .appendProperty()
        val result = try {
            withContext(IO) {
                fetchStoreTemplate(builder)
            }
        } catch (t: Throwable) {
            null
        }
        return (result ?: ShpStoreTemplate.NOT_FOUND).takeIf { it != ShpStoreTemplate.NOT_FOUND }
    }

    /**
     * No try around the request, so failures propagate; the product field of the response is
     * returned as is.
     */
    suspend fun getProductDetails(productId: String?): ShpStoreProductDetail? {
        val builder = GraphQLBodyBuilder()
            .add("productId", productId)
            .appendProperty()
            .add("showLongDescription", 1)
            .add("showRatingHistograms", 1)
        val graphQLService = ShpShoppingApiClient.getInstance().graphQLService
        return graphQLService.getStoreProductDetails(builder.build()).product
    }

    /**
     * The early return inside the try leaves the function directly with NOT_FOUND; only the
     * request itself can reach the catch.
     */
    suspend fun getProductItem(productId: String?): ShpStoreItemPageProductResult {
        val result = try {
            if (productId.isNullOrEmpty()) {
                return ShpStoreItemPageProductResult.NOT_FOUND
            }
            val builder = GraphQLBodyBuilder()
                .add("productId", productId)
                .appendProperty()
            withContext(IO) {
                ShpShoppingApiClient.getInstance().graphQLService.getItemPageProduct(builder.build()).result
            }
        } catch (t: Throwable) {
            null
        }
        return result ?: ShpStoreItemPageProductResult.NOT_FOUND
    }

    /**
     * The fetched value is both posted to the shared cache and returned, so observers and the
     * caller see the same result; a failure throws before anything is posted.
     */
    suspend fun getCoBrandedCardPromotions(): ShpCoBrandedCardPromotionList? {
        val builder = GraphQLBodyBuilder()
            .appendProperty()
        val graphQLService = ShpShoppingApiClient.getInstance().graphQLService
        val coBrandedCardPromotions = graphQLService.getCoBrandedCardPromotions(builder.build()).coBrandedCardPromotions
        ShpDataCacheManager.getInstance().coBrandedCardPromotions.postValue(coBrandedCardPromotions)
        return coBrandedCardPromotions
    }

    /**
     * Unlike most calls here, an empty storeId throws instead of returning a sentinel; spaceId
     * goes in as its decimal string.
     */
    suspend fun getStoreCompanyInfo(storeId: String?, spaceId: Long): ShpStoreCompanyInfo {
        if (storeId.isNullOrEmpty()) {
            throw IllegalArgumentException("The storeId is invalid")
        }

        val builder = GraphQLBodyBuilder()
            .add("storeId", storeId)
            .add("spaceId", spaceId.toString())
            .appendProperty()
        val result = try {
            val graphQLService = ShpShoppingApiClient.getInstance().graphQLService
            graphQLService.getStoreSellerPage(builder.build())
        } catch (t: Throwable) {
            null
        }

        // Two fallbacks: a failed request becomes an empty seller page, and a page without booth
        // or company info becomes ShpStoreCompanyInfo.NOT_FOUND.
        val finalResult = result ?: ShpStoreSellerPage.NOT_FOUND
        return finalResult.booth?.companyInfo ?: ShpStoreCompanyInfo.NOT_FOUND
    }

    /**
     * The storeId is sent unchecked; any failure returns NOT_FOUND, never null.
     */
    suspend fun getStorePurchasingInfo(storeId: String?): ShpStorePurchasingInfo {
        val builder = GraphQLBodyBuilder()
            .add("sid", storeId)
            .appendProperty()
        val result = try {
            val graphQLService = ShpShoppingApiClient.getInstance().graphQLService
            graphQLService.getPurchasingInfo(builder.build())
        } catch (t: Throwable) {
            null
        }

        return result ?: ShpStorePurchasingInfo.NOT_FOUND
    }

    /**
     * The inner return leaves the function with the store field directly; only a thrown failure
     * reaches the catch and yields null.
     */
    suspend fun getStore(storeId: String?): ShpStore? {
        return try {
            val builder = GraphQLBodyBuilder()
                .add("sid", storeId)
                .appendProperty()
            return withContext(IO) {
                ShpShoppingApiClient.getInstance().graphQLService.getStore(builder.build()).store
            }
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * A failure and a NOT_FOUND response both end as null for the caller.
     */
    suspend fun getStorePointActivities(storeId: String?): ShpStorePointActivityList? {
        val builder = GraphQLBodyBuilder()
            .add("storeId", storeId)
            .appendProperty()
        val result = try {
            withContext(IO) {
                ShpShoppingApiClient.getInstance().graphQLService.getStorePointActivities(builder.build())
            }
        } catch (t: Throwable) {
            null
        }

        return (result ?: ShpStorePointActivityList.NOT_FOUND).takeIf { it != ShpStorePointActivityList.NOT_FOUND }
    }

    /**
     * The IntRange annotations are lint hints only and are not checked at run time; a logged-out
     * user gets NOT_FOUND without a request.
     */
    suspend fun getUserUsedCoupons(@IntRange(from = 1) start: Int, @IntRange(from = 1, to = 100) count: Int): ShpStoreCouponList {
        if (!ShpAccountManager.getInstance().isLogin) {
            return ShpStoreCouponList.NOT_FOUND
        }
        val builder = GraphQLBodyBuilder().add("stageFilter", "UsedAndDeactivate")
            .add("start", start)
            .add("count", count)
            .appendProperty()
        val result = try {
            val graphQLService = ShpShoppingApiClient.getInstance().graphQLService
            graphQLService.getStoreCoupons(ShpAccountManager.getInstance().fullCookies, builder.build()).myCoupons
        } catch (t: Throwable) {
            null
        }

        return result ?: ShpStoreCouponList.NOT_FOUND
    }

    /**
     * Serves the cached list unless forceUpdate is set or nothing is cached yet; a logged-out user
     * gets NOT_FOUND even though the return type allows null.
     */
    suspend fun getUserCoupons(forceUpdate: Boolean): ShpStoreCouponList? {
        if (!ShpAccountManager.getInstance().isLogin) {
            return ShpStoreCouponList.NOT_FOUND
        }
        val currentLiveData = ShpDataCacheManager.getInstance().storeUserCouponLiveData.value
        if (!forceUpdate && currentLiveData != null) {
            return currentLiveData
        }
        // Fetches a fixed first page of 100 coupons in the waiting and active stages.
        val builder = GraphQLBodyBuilder()
            .add("stageFilter", "WaitActivateAndActivate")
            .add("start", 1)
            .add("count", 100)
            .appendProperty()
        // The !! turns a response without myCoupons into an exception, which the catch maps to
        // null, so the cache keeps its old value.
        val result = try {
            withContext(IO) {
                ShpShoppingApiClient.getInstance().graphQLService
                    .getStoreCoupons(ShpAccountManager.getInstance().fullCookies, builder.build()).myCoupons!!
            }
        } catch (t: Throwable) {
            null
        }

        // Posts only a new, different list, so observers are not woken by an equal result; a
        // failure never clears the cache.
        if (null != result && result != currentLiveData) {
            ShpDataCacheManager.getInstance().storeUserCouponLiveData.postValue(result)
        }

        return result ?: ShpStoreCouponList.NOT_FOUND
    }

    suspend fun getStoreQna(storeId: String?, messageId: String?): ShpStoreQna? {
        // Not being logged in throws before the try, so the caller gets the exception rather than
        // null.
        when ( ShpAccountManager.getInstance().isLogin) {
            true -> {// Do nothing
            }
            false -> throw IllegalArgumentException("Should login first")
        }
        val builder = GraphQLBodyBuilder()
            .add("storeId", storeId)
            .add("msgId", messageId)
            .appendProperty()
        // Unlike most getters, a failure returns plain null with no sentinel.
        val result = try {
            withContext(IO) {
                fetchStoreQna(builder)
            }
        } catch (t: Throwable) {
            null
        }

        return result
    }

    suspend fun acquireCoupon(secretKey: String?): Boolean {
        // Logged-out users get false without any request.
        if (!ShpAccountManager.getInstance().isLogin) {
            return false
        }
        val builder = GraphQLBodyBuilder().add("secretKey", secretKey).appendProperty()
        val result = try {
            withContext(IO) {
                ShpShoppingApiClient.getInstance().graphQLService
                    .receiveCoupon(ShpAccountManager.getInstance().fullCookies, builder.build()).isOk()
            }
        } catch (t: Throwable) {
            null
        }

        // update user's coupon immediately.
        result?.let {
            // Runs whenever the request completed, whether isOk was true or false; only a thrown
            // failure skips the forced coupon refresh.
            getUserCoupons(true)
        }

        return result ?: false
    }

    /**
     * Uses the account cookies but does not check login; on failure it returns an empty list and
     * leaves the cached set untouched.
     */
    suspend fun getStoreSellerEdmSubscriptionList(): List<String> {
        val result = try {
            val graphQLService = ShpShoppingApiClient.getInstance().graphQLService
            val fullCookies = ShpAccountManager.getInstance().fullCookies
            val builder = GraphQLBodyBuilder().appendProperty()
            // Subscriptions without a storeId are dropped, and a missing list becomes empty.
            val storeIds = graphQLService.getStoreSellerEdmSubscriptionList(fullCookies, builder.build()).storeSellerEdmSubscriptionList
                ?.map { subscription ->
                    subscription.storeId
                }?.filterNotNull() ?: listOf()
            // The cache holds a set, so duplicate store ids collapse there while the returned list
            // keeps them.
            ShpDataCacheManager.getInstance().storeSellerEdmSubscriptionList.postValue(HashSet(storeIds))
            storeIds
        } catch (t: Throwable) {
            null
        }

        return result ?: listOf()
    }

    /**
     * Two requests in order: the crumb first, then the subscribe call that needs it; neither is
     * wrapped in try, so failures reach the caller.
     */
    suspend fun subscribeStoreSellerEdm(storeId: Array<String?>): Boolean {
        val ids = storeId.filterNotNull()

        val client = ShpShoppingApiClient.getInstance()
        val crumb = client.graphQLApiService.getStoreCrumb(ShpAccountManager.getInstance().fullCookies).crumb
        val builder = GraphQLBodyBuilder()
            .add("storeCrumb", crumb)
            .add("storeIds", ids.joinToString(","))
            .appendProperty()
        val result = client.graphQLService.subscribeStoreSellerEdm(ShpAccountManager.getInstance().fullCookies, builder.build())

        if (result.isSuccess) {
            // Builds a new set instead of changing the cached one, e.g. cached {"a"} with ids
            // ["b"] posts {"a", "b"}; null ids were removed earlier.
            ShpDataCacheManager.getInstance().storeSellerEdmSubscriptionList.postValue(mutableSetOf<String>().apply {
                addAll(ShpDataCacheManager.getInstance().storeSellerEdmSubscriptionList.value ?: setOf())
                addAll(ids)
            })
        }

        return result.isSuccess
    }

    /**
     * Mirror of subscribe: same crumb step and no try, so failures propagate.
     */
    suspend fun unsubscribeStoreSellerEdm(storeId: Array<String?>): Boolean {
        val ids = storeId.filterNotNull()

        val client = ShpShoppingApiClient.getInstance()
        val crumb = client.graphQLApiService.getStoreCrumb(ShpAccountManager.getInstance().fullCookies).crumb
        val builder = GraphQLBodyBuilder()
            .add("storeCrumb", crumb)
            .add("storeIds", ids.joinToString(","))
            .appendProperty()
        val result = client.graphQLService.unsubscribeStoreSellerEdm(ShpAccountManager.getInstance().fullCookies, builder.build())

        if (result.isSuccess) {
            // Posts a new set without the given ids, e.g. cached {"a", "b"} with ids ["b"] posts
            // {"a"}.
            ShpDataCacheManager.getInstance().storeSellerEdmSubscriptionList.postValue(mutableSetOf<String>().apply {
                addAll(ShpDataCacheManager.getInstance().storeSellerEdmSubscriptionList.value ?: setOf())
                removeAll(ids.toSet())
            })
        }

        return result.isSuccess
    }

    /**
     * Add-to-cart for ShpStoreAddToCartRequest; the crumb and the insert both run on IO, and every
     * failure ends as ShpStoreResult.NOT_FOUND.
     */
    private suspend fun insertItemIntoCart(request: ShpStoreAddToCartRequest): ShpStoreResult {
        val result = try {
            val currentCookies = ShpAccountManager.getInstance().fullCookies
            val client = ShpShoppingApiClient.getInstance()
            val storeCrumb = withContext(IO) {
                fetchStoreCrumbForInsertItemIntoCart(client, currentCookies)
            }
            val builder = GraphQLBodyBuilder()
                .add("storeCrumb", storeCrumb.crumb)
                .add("cartNumber", 0)
                .add("productId", request.productId)
                .add("specId", request.specId.toString())
                .add("storeId", request.storeId)
            // A null or empty addon list leaves the addonProductIds key out of the body.
            request.addonList?.let { list ->
                if (list.isNotEmpty()) {
                    builder.add("addonProductIds", list.joinToString(","))
                }
            }
            val addToCartResult = withContext(IO) {
                client.graphQLService.insertStoreCartItem(currentCookies, builder.build())
            }
            // A missing response object maps to NOT_FOUND, while a present response with a null
            // result throws at the !! and is caught into NOT_FOUND too.
            if (addToCartResult.addStoreCart?.response == null) {
                ShpStoreResult.NOT_FOUND
            } else {
                addToCartResult.addStoreCart.response.result!!
            }
        } catch (t: Throwable) {
            null
        }
        return result ?: ShpStoreResult.NOT_FOUND
    }

    /**
     * Insert a product into the cart of current active user's cart.
     *
     * @param request - the request with product info
     * @return The result of the insert operation.
     */
    suspend fun insertItemIntoCartAndUpdateCartCount(request: ShpStoreAddToCartRequest): ShpStoreResult {
        // Cart refresh depends on the insert result: only an ok result triggers getCarts(true).
        val result: ShpStoreResult = insertItemIntoCart(request)
        // If add to cart operation succeeded, we have to sync the cart item.
        try {
            if (result.isOk()) {
                ShpShoppingClient.getInstance().getCarts(true)
            }
        } catch (t: Throwable) {
            // A refresh failure is logged and thrown even though the item is already in the cart,
            // so callers cannot read an exception as a failed add.
            ShpSplunkTracker.logThrowableError("addToCartRequest", t)
            throw t    // re-throw the exception to tell caller
        }
        return result
    }

    suspend fun insertStoreQuestion(storeId: String?, topic: String?, description: String?): ShpStoreAskQuestionApiResponse {
        // Logged out, an empty storeId or an empty crumb each give FAILED without posting the
        // question.
        when (ShpAccountManager.getInstance().isLogin) {
            true -> {
                // continue
            }
            false -> return ShpStoreAskQuestionApiResponse.FAILED
        }
        when {
            storeId.isNullOrEmpty() -> return ShpStoreAskQuestionApiResponse.FAILED
        }
        val currentCookies = ShpAccountManager.getInstance().fullCookies
        // The crumb request sits outside any try, so its failure throws to the caller instead of
        // returning FAILED.
        val storeCrumb = withContext(IO) {
            ShpShoppingApiClient.getInstance().graphQLApiService.getStoreCrumb(currentCookies)
        }
        if (storeCrumb.crumb.isNullOrEmpty()) {
            return ShpStoreAskQuestionApiResponse.FAILED
        }

        // The crumb is added after appendProperty; title and content are sent as given, null
        // included.
        val builder = GraphQLBodyBuilder()
            .add("storeId", storeId)
            .add("title", topic)
            .add("content", description)
            .appendProperty()
            .add("storeCrumb", storeCrumb.crumb)

        val result = try {
            withContext(IO) {
                insertStoreQuestionFromBuilder(currentCookies, builder)
            }
        } catch (t: Throwable) {
            null
        }
        return result ?: ShpStoreAskQuestionApiResponse.FAILED
    }

    /**
     * Two independent refreshes of the login-bound caches: coupons and EDM subscriptions.
     */
    override fun onLoggedIn() {
        mainScope.launch {
            getUserCoupons(true)
        }
        mainScope.launch {
            getStoreSellerEdmSubscriptionList()
        }
    }

    /**
     * Clearing to null both notifies observers and makes the next getUserCoupons call fetch
     * instead of returning the old user's list; isSwitchAccount is not used.
     */
    override fun onLoggedOut(isSwitchAccount: Boolean) {
        ShpDataCacheManager.getInstance().storeUserCouponLiveData.postValue(null)
        ShpDataCacheManager.getInstance().storeSellerEdmSubscriptionList.postValue(null)
    }

    /**
     * Item page overload: unlike the private one, it reads the crumb straight from
     * graphQLApiService, runs the insert on the caller's dispatcher and does not refresh the cart.
     */
    suspend fun insertItemIntoCart(request: ShpItemPageAddToCartRequest): ShpStoreResult {
        val result = try {
            val currentCookies = ShpAccountManager.getInstance().fullCookies
            val client = ShpShoppingApiClient.getInstance()
            val storeCrumb = withContext(IO) {
                client.graphQLApiService.getStoreCrumb(currentCookies)
            }
            val builder = GraphQLBodyBuilder()
                .add("storeCrumb", storeCrumb.crumb)
                .add("cartNumber", 0)
                .add("productId", request.id)
                .add("specId", request.getSpecId())
                .add("storeId", request.storeId)
            // This request's addon list is read without a null check, so only emptiness decides
            // whether the key is sent.
            val addonList = request.addonList
            // Add-on products are sent as one comma separated value
            if (addonList.isNotEmpty()) {
                builder.add("addonProductIds", addonList.joinToString(","))
            }
            val body = builder.build()
            val addToCartResult = client.graphQLService.insertStoreCartItem(currentCookies, body)
            // Same mapping as the other overload: no response gives NOT_FOUND, and a null result
            // throws at the !! and is caught.
            if (addToCartResult.addStoreCart?.response == null) {
                ShpStoreResult.NOT_FOUND
            } else {
                addToCartResult.addStoreCart.response.result!!
            }
        } catch (t: Throwable) {
            null
        }
        return result ?: ShpStoreResult.NOT_FOUND
    }
}

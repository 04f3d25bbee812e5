/*
 * Wraps store-related GraphQL requests as RxJava calls. Most methods fill a GraphQLBodyBuilder
 * with their keys and send it through the service held by the ECShoppingAPIClient singleton. They
 * then either return the Single or Observable, or, for the WorkerThread methods, block with
 * blockingGet and turn a NOT_FOUND sentinel back into null. Requests for the signed-in user pass
 * ShpAccountManager's full cookies, and cart insertion, store questions and seller Edm changes
 * first fetch a store crumb and send it with the request. Coupon and seller Edm results are posted
 * to ECDataCacheManager LiveData, which is refreshed on login and cleared on logout through the
 * account listener registered in init.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import android.util.Log
import androidx.annotation.IntRange
import androidx.annotation.WorkerThread

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.store.Addons
import com.yahoo.mobile.client.android.ecshopping.models.store.CoBrandedCardPromotions
import com.yahoo.mobile.client.android.ecshopping.models.store.ESPointActivities
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductDetails
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductItem
import com.yahoo.mobile.client.android.ecshopping.models.store.ESPromotion
import com.yahoo.mobile.client.android.ecshopping.models.store.ESPurchasingInfo
import com.yahoo.mobile.client.android.ecshopping.models.store.ESResult
import com.yahoo.mobile.client.android.ecshopping.models.store.ESStore
import com.yahoo.mobile.client.android.ecshopping.models.store.ESStoreQna
import com.yahoo.mobile.client.android.ecshopping.models.store.Freebies
import com.yahoo.mobile.client.android.ecshopping.models.store.PromoBrands
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreCompanyInfo
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreCoupons
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreECouponActivity
import com.yahoo.mobile.client.android.ecshopping.models.store.StorePromotionCodes
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreSeller
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreShipCodes
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreTemplate
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToCartRequest
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import kotlin.ReplaceWith
import kotlin.jvm.JvmStatic

/**
 * This class will only support APIs related to stores.
 *
 * Note:
 *  - Some of the APIs here should only called when the calling thread is not the main thread anymore.
 *    We'll mention them with the annotation [WorkerThread].
 *    They block the calling thread until the request completes.
 */
@Suppress("TooManyFunctions", "LargeClass")
object ECStoreClient : ECSuperAccountStatusListener {

    /**
     * For searching the promotions in the given store.
     *
     * @param sid the store ID to search for promotions
     * @param start the start index (optional)
     * @param count the length of items to return (optional)
     * @param productCount the length of products to return (optional)
     * @param sortBy the name of field to use in ordering, e.g. end_time
     * @param audienceFilter audience filter string like ShoppingPlus or CrossPromo
     * @return the type of [ESPromotion.ESPromotions] (nullable)
     */
    @WorkerThread
    private fun getStorePromotions(
            sid: String,
            start: Int?,
            count: Int?,
            productCount: Int?,
            sortBy: String?,
            audienceFilter: String?
    ): ESPromotion.ESPromotions? {
        // An empty store ID returns null without sending any request.
        if (sid.isEmpty()) return null
        // A null start or count passes this check, and only a value below 1 rejects the call:
        // start = 0 gives true == true and returns null, while start = null gives null == true,
        // which is false. productCount is not checked.
        if (start?.let { it < 1 } == true || count?.let { it < 1 } == true) return null

        val bodyBuilder = GraphQLBodyBuilder()
                .add("sid", sid)
                .add("start", start)
                .add("count", count)
                .add("productCount", productCount)
                .add("sortBy", sortBy)
                .add("audienceFilter",audienceFilter)
                .appendProperty()

        // subscribeOn moves the request onto the IO scheduler, but the blockingGet below still
        // holds the calling thread until the response or error arrives.
        val requestSingle = ECShoppingAPIClient.getInstance().graphQLService
                .getStorePromotionList(bodyBuilder.build())
                .subscribeOn(Schedulers.io())

        // Any error is swapped for the NOT_FOUND sentinel so that blockingGet does not throw. A
        // result equal to that sentinel is then turned into null, so callers cannot tell a failed
        // request from a missing result.
        return requestSingle
                .map { it.promotions }
                .onErrorReturnItem(ESPromotion.ESPromotions.NOT_FOUND)
                .blockingGet()
                .let {
                    if (it == ESPromotion.ESPromotions.NOT_FOUND) null else it
                }
    }

    /**
     * The response's list is flattened to store IDs, entries without an ID are dropped, and the
     * IDs are cached as a set. For example, stores with IDs A, none, B, A become {A, B}.
     * onErrorReturnItem sits before doOnSuccess, so a failed request posts an empty set and clears
     * the cached subscriptions. The chain adds no subscribeOn of its own.
     */
    private fun getStoreSellerEdmSubscriptionList(): Single<List<String>> = ECShoppingAPIClient.getInstance().graphQLService
            .getStoreSellerEdmSubscriptionList(
                    ShpAccountManager.getInstance().fullCookies,
                    GraphQLBodyBuilder().appendProperty().build()
            )
            .map { it.storeSellerEdmSubscriptionList.orEmpty() }
            .flattenAsObservable { it.mapNotNull { store -> store.storeId } }
            .toList()
            .onErrorReturnItem(emptyList())
            .doOnSuccess { storeIds ->
                ECDataCacheManager.getInstance().storeSellerEdmSubscriptionList.postValue(HashSet(storeIds))
            }


    /**
     * It will try to acquire an ECoupon for the given secret key.
     *
     * @param secretKey the key representing the ECoupon
     */
    fun acquireCoupon(secretKey: String?): Single<Boolean> {
        // A signed-out user gets false at once and no request is made.
        if (!ShpAccountManager.getInstance().isLogin) return Single.just(false)

        val bodyBuilder = GraphQLBodyBuilder()
                .add("secretKey", secretKey)
                .appendProperty()

        // doOnSuccess sits after onErrorReturnItem, so the forced coupon refresh runs after every
        // outcome, including a failure mapped to false. That refresh is fire-and-forget, and its
        // own error handling keeps errors away from subscribe.
        return ECShoppingAPIClient.getInstance().graphQLService
                .receiveCoupon(
                        ShpAccountManager.getInstance().fullCookies,
                        bodyBuilder.build()
                )
                .subscribeOn(Schedulers.io())
                .map { it.isOk() }
                .onErrorReturnItem(false)
                .doOnSuccess { getUserCoupons(true).subscribe() }
    }

    /**
     * There is no error fallback here, so a failed request reaches the subscriber, and
     * ECDataCacheManager is only updated on success.
     */
    fun getCoBrandedCardPromotions(): Single<CoBrandedCardPromotions> {
        val bodyBuilder = GraphQLBodyBuilder().appendProperty()

        return ECShoppingAPIClient.getInstance().graphQLService
                .getCoBrandedCardPromotions(bodyBuilder.build())
                .subscribeOn(Schedulers.io())
                .map { it.coBrandedCardPromotions }
                .doOnSuccess { promotions ->
                    ECDataCacheManager.getInstance().coBrandedCardPromotions.postValue(promotions)
                }
    }

    /**
     * For fetching the store ECoupon activities.
     *
     * @param sid
     * @param start the start index for search
     * @param count the number of items return
     *
     * @return [StoreEcouponActivities]
     */
    @WorkerThread
    fun getECouponActivityList(
            sid: String?,
            start: Int,
            count: Int
    ): StoreECouponActivity.StoreEcouponActivities? {
        // A null or empty sid, or a count below 1, returns null without a request, and start is
        // not checked. For example, count = 0 returns null.
        if (sid.isNullOrEmpty() || count < 1) return null

        // activityStatus is fixed to OnGoing, so only that status is requested, and the start and
        // count keys are added after appendProperty.
        val bodyBuilder = GraphQLBodyBuilder()
                .add("sid", sid)
                .appendProperty()
                .add("activityStatus", "OnGoing")
                .add("start", start)
                .add("count", count)

        // The chain adds no subscribeOn, so blockingGet runs the request on the calling thread's
        // subscription. A null activities field and any error both end as NOT_FOUND and then null.
        return ECShoppingAPIClient.getInstance().graphQLService
                .getStoreEcouponActivityList(ShpAccountManager.getInstance().fullCookies, bodyBuilder.build())
                .map { it.activities ?: StoreECouponActivity.StoreEcouponActivities.NOT_FOUND }
                .onErrorReturnItem(StoreECouponActivity.StoreEcouponActivities.NOT_FOUND)
                .blockingGet()
                .let {
                    if (it == StoreECouponActivity.StoreEcouponActivities.NOT_FOUND) null else it
                }
    }

    /**
     * For fetching the freebies list for the given product IDs.
     *
     * @param productIds concatenated string from the target products' IDs and the segmented delimiter is “,”
     *
     * @return [Freebies]
     */
    fun getFreebies(productIds: String?): Observable<Freebies> =
            GraphQLBodyBuilder()
                    .add("productIds", productIds)
                    .appendProperty()
            .let { bodyBuilder ->
                ECShoppingAPIClient.getInstance().graphQLService
                        .getStoreProductFreebies(bodyBuilder.build())
                        .subscribeOn(Schedulers.io())
                        .onErrorReturnItem(Freebies.NOT_FOUND)
                        .toObservable()
            }

    /**
     * For fetching the add-ons list for the given product IDs.
     *
     * @param productIds concatenated string from the target products' IDs and the segmented delimiter is “,”
     *
     * @return [Addons]
     */
    fun getProductAddons(productIds: String?): Observable<Addons> =
            GraphQLBodyBuilder()
                    .add("productIds", productIds)
                    .appendProperty()
                    .let { bodyBuilder ->
                        ECShoppingAPIClient.getInstance().graphQLService
                                .getStoreProductAddons(bodyBuilder.build())
                                .subscribeOn(Schedulers.io())
                                .onErrorReturnItem(Addons.NOT_FOUND)
                                .toObservable()
                    }

    /**
     * The request always asks for the long description and rating histograms. There is no error
     * fallback: a null product makes the !! throw, and that exception reaches the subscriber as an
     * error, like a network failure does.
     */
    fun getProductDetails(productId: String?): Single<ESProductDetails> =
            GraphQLBodyBuilder()
                    .add("productId", productId)
                    .appendProperty()
                    .add("showLongDescription", 1)
                    .add("showRatingHistograms", 1)
                    .let { bodyBuilder ->
                        ECShoppingAPIClient.getInstance().graphQLService.getStoreProductDetails(bodyBuilder.build())
                    }
                    .subscribeOn(Schedulers.io())
                    .map { it.product!! }

    /**
     * For fetching the product given the product ID.
     *
     * @param productId the ID of a product
     * @return [ESProductItem]
     */
    fun getProductItem(productId: String?): Single<ESProductItem> {
        // A null or empty ID returns the NOT_FOUND item without a request.
        if (productId.isNullOrEmpty()) return Single.just(ESProductItem.NOT_FOUND)

        val bodyBuilder = GraphQLBodyBuilder()
                .add("productId", productId)
                .appendProperty()

        // A null result makes the !! throw, and onErrorReturnItem turns that into NOT_FOUND, the
        // same value a network failure gives.
        return ECShoppingAPIClient.getInstance().graphQLService
                .getItemPageProduct(bodyBuilder.build())
                .subscribeOn(Schedulers.io())
                .map { it.result!! }
                .onErrorReturnItem(ESProductItem.NOT_FOUND)
    }

    /**
     * Unlike the other requests, the body carries only dataKey, with no appendProperty, no
     * subscribeOn and no error fallback.
     */
    @Deprecated("")
    fun getPromoBrands(): Single<PromoBrands> {
        val bodyBuilder = GraphQLBodyBuilder()
                .add("dataKey", "shoppingapp")
        return ECShoppingAPIClient.getInstance().graphQLService
                .getBrandsPromo(bodyBuilder.build())
                .map { it.dsBrands }
    }

    /**
     * The ship IDs are joined with commas, so [3, 7] is sent as "3,7" and an empty list as an
     * empty string. Errors reach the subscriber, and no scheduler is set here.
     */
    fun getShipCodes(storeId: String, shipIds: List<Int>): Single<StoreShipCodes> {
        val bodyBuilder = GraphQLBodyBuilder()
                .add("storeId", storeId)
                .add("shipId", shipIds.joinToString(separator = ","))
                .appendProperty()
                .add("isShow", 1)

        return ECShoppingAPIClient.getInstance().graphQLService
                .getStoreShipCodes(bodyBuilder.build())
    }

    /**
     * blockingGet rethrows a failed request, and a null store makes map raise an error. The catch
     * turns both cases into null.
     */
    @WorkerThread
    fun getStore(sid: String?): ESStore? =
            try {
                // No sid check is made here, so a null or empty sid is still sent.
                GraphQLBodyBuilder()
                        .add("sid", sid)
                        .appendProperty()
                        .let {
                            ECShoppingAPIClient.getInstance().graphQLService
                                    .getStore(it.build())
                                    .subscribeOn(Schedulers.io())
                                    .map { response -> response.store }
                                    .blockingGet()
                        }
            } catch (e: Exception) {
                null
            }

    /**
     * An invalid storeId gives an error Single instead of a NOT_FOUND value.
     */
    fun getStoreCompanyInfo(storeId: String?, sellerId: Long): Single<StoreCompanyInfo> {
        if (storeId.isNullOrEmpty()) return Single.error(IllegalArgumentException("The storeId is invalid"))

        // sellerId is sent as a string under the spaceId key. onErrorReturnItem sits before map,
        // so a failure goes through the same lookup as a real reply. A missing booth or company
        // info ends as StoreCompanyInfo.NOT_FOUND.
        return GraphQLBodyBuilder()
                .add("storeId", storeId)
                .add("spaceId", sellerId.toString())
                .appendProperty()
                .let { bodyBuilder ->
                    ECShoppingAPIClient.getInstance().graphQLService.getStoreSellerPage(
                                bodyBuilder.build()
                            )
                            .subscribeOn(Schedulers.io())
                            .onErrorReturnItem(StoreSeller.NOT_FOUND)
                            .map { it.booth?.companyInfo ?: StoreCompanyInfo.NOT_FOUND }
                }
    }

    /**
     * For searching the cross store promotions.
     *
     * @param storeId
     * @param productCount the number of inner products, when more than 1, it returns the list of the products with Promotion
     *
     * @return [ESPromotion.ESPromotions]
     */
    @WorkerThread
    fun getStoreCrossPromotions(
            storeId: String,
            productCount: Int
    ): ESPromotion.ESPromotions? =
        getStorePromotions(storeId, null, null, productCount, null, "CrossPromo")

    /**
     * The storeId is not checked, and the chain has no subscribeOn, so the caller's thread does
     * the work and blocks. Errors and the NOT_FOUND sentinel both come back as null.
     */
    @WorkerThread
    fun getStorePointActivities(storeId: String?): ESPointActivities? =
            GraphQLBodyBuilder()
                    .add("storeId", storeId)
                    .appendProperty()
                    .let { bodyBuilder ->
                        ECShoppingAPIClient.getInstance().graphQLService
                                .getStorePointActivities(bodyBuilder.build())
                                .onErrorReturnItem(ESPointActivities.NOT_FOUND)
                                .blockingGet()
                                .let {
                                    if (it == ESPointActivities.NOT_FOUND) null else it
                                }
                    }

    /**
     * A null or empty storeId returns null without a request. The ID is sent under the sid key,
     * and isShow is added after appendProperty.
     */
    @WorkerThread
    fun getStorePromotionCodes(storeId: String?): StorePromotionCodes? {
        if (storeId.isNullOrEmpty()) return null

        val bodyBuilder = GraphQLBodyBuilder()
                .add("sid", storeId)
                .appendProperty()
                .add("isShow", 1)

        // A null result field and any error both become NOT_FOUND, which the last step turns into
        // null.
        return ECShoppingAPIClient.getInstance().graphQLService
                .getStorePromotionCodes(bodyBuilder.build())
                .subscribeOn(Schedulers.io())
                .map { it.result ?: StorePromotionCodes.NOT_FOUND }
                .onErrorReturnItem(StorePromotionCodes.NOT_FOUND)
                .blockingGet()
                .let {
                    if (it == StorePromotionCodes.NOT_FOUND) null else it
                }
    }

    /**
     * For searching the promotions in the given store.
     *
     * @param storeId
     * @param start the start index for search
     * @param count the number of items return
     * @param productCount the number of inner products, when more than 1, it returns the list of the products with Promotion
     * @param sortBy the name of field to use in ordering, e.g. end_time
     *
     * @return [ESPromotion.ESPromotions]
     */
    @WorkerThread
    fun getStorePromotionsWithProduct(
            storeId: String,
            start: Int,
            count: Int,
            productCount: Int,
            sortBy: String?
    ): ESPromotion.ESPromotions? =
        getStorePromotions(storeId, start, count, productCount, sortBy, null)

    /**
     * Unlike the blocking getters, NOT_FOUND is returned as a value here, not as null. The chain
     * sets no scheduler.
     */
    fun getStorePurchasingInfo(storeId: String?): Single<ESPurchasingInfo> =
            GraphQLBodyBuilder()
                    .add("sid", storeId)
                    .appendProperty()
                    .let { bodyBuilder ->
                        ECShoppingAPIClient.getInstance().graphQLService
                                .getPurchasingInfo(bodyBuilder.build())
                                .onErrorReturnItem(ESPurchasingInfo.NOT_FOUND)
                    }

    /**
     * A signed-out user gets an error Single. Errors from the request also reach the subscriber,
     * because there is no fallback here.
     */
    fun getStoreQna(storeId: String?, msgId: String?): Single<ESStoreQna> {
        if (!ShpAccountManager.getInstance().isLogin) return Single.error(IllegalArgumentException("Should login first"))

        return GraphQLBodyBuilder()
                .add("storeId", storeId)
                .add("msgId", msgId)
                .appendProperty()
                .let {
                    ECShoppingAPIClient.getInstance().graphQLService
                            .getStoreQna(
                                    ShpAccountManager.getInstance().fullCookies,
                                    it.build()
                            )
                }
                .subscribeOn(Schedulers.io())
                .map { it.storeQna }
    }

    /**
     * A null or empty sid returns null, and a failed request or a template equal to NOT_FOUND also
     * ends as null.
     */
    @WorkerThread
    fun getStoreTemplate(sid: String?): StoreTemplate? {
        if (sid.isNullOrEmpty()) return null

        return GraphQLBodyBuilder()
                .add("sid", sid)
                .appendProperty()
                .let {
                    ECShoppingAPIClient.getInstance().graphQLService
                            .getStoreTemplate(it.build())
                            .subscribeOn(Schedulers.io())
                            .map { response -> response.storeTemplate }
                            .onErrorReturnItem(StoreTemplate.NOT_FOUND)
                            .blockingGet()
                            .let { result ->
                                if (result == StoreTemplate.NOT_FOUND) null else result
                            }
                }
    }

    /**
     * Cached coupons are returned without a request unless forceRefresh is true. The cache is read
     * when this method is called, not when the Single is subscribed. A signed-out user gets
     * NOT_FOUND.
     */
    fun getUserCoupons(forceRefresh: Boolean): Single<StoreCoupons> {
        if (!ShpAccountManager.getInstance().isLogin) return Single.just(StoreCoupons.NOT_FOUND)

        val cachedCoupons: StoreCoupons? =
            ECDataCacheManager.getInstance().storeUserCouponLiveData.value

        if (!forceRefresh && cachedCoupons != null) return Single.just(cachedCoupons)

        // Only the first page is fetched: start 1 and count 100, with stage
        // WaitActivateAndActivate. Any coupons past the hundredth are not included.
        return GraphQLBodyBuilder()
                .add("stageFilter", "WaitActivateAndActivate")
                .add("start", 1)
                .add("count", 100)
                .appendProperty()
                .let { bodyBuilder ->
                    ECShoppingAPIClient.getInstance().graphQLService.getStoreCoupons(
                            ShpAccountManager.getInstance().fullCookies,
                            bodyBuilder.build()
                    )
                }
                .subscribeOn(Schedulers.io())
                .map { it.myCoupons ?: StoreCoupons.NOT_FOUND }
                .doOnSuccess { coupons ->
                    // Only publish when the coupons differ from the cached ones
                    if (coupons != cachedCoupons) {
                        // doOnSuccess sits before onErrorReturnItem, so a failed request returns
                        // NOT_FOUND without overwriting the cache. A null myCoupons, however,
                        // succeeds as NOT_FOUND and is posted if it differs from the cached value.
                        ECDataCacheManager.getInstance().storeUserCouponLiveData.postValue(coupons)
                    }
                }
                .onErrorReturnItem(StoreCoupons.NOT_FOUND)
    }

    /**
     * The IntRange annotations are lint hints only and are not checked at run time. Unlike
     * getUserCoupons, the result of this call is never cached.
     */
    fun getUserUsedCoupons(
            @IntRange(from = 1) start: Int,
            @IntRange(from = 1, to = 100) count: Int
    ): Single<StoreCoupons> {
        // A signed-out user gets NOT_FOUND at once.
        if (!ShpAccountManager.getInstance().isLogin) return Single.just(StoreCoupons.NOT_FOUND)

        return GraphQLBodyBuilder()
                .add("stageFilter", "UsedAndDeactivate")
                .add("start", start)
                .add("count", count)
                .appendProperty()
                .let { bodyBuilder ->
                    ECShoppingAPIClient.getInstance().graphQLService.getStoreCoupons(
                            ShpAccountManager.getInstance().fullCookies,
                            bodyBuilder.build()
                    )
                }
                .subscribeOn(Schedulers.io())
                .map { it.myCoupons ?: StoreCoupons.NOT_FOUND }
                .onErrorReturnItem(StoreCoupons.NOT_FOUND)
    }

    /**
     * For adding the item to the buyer's cart.
     * Note: We'll return [ESResult] for this API
     * because we may want to display some error message to the buyer when something wrong happened.
     * Adding to cart is an IMPORTANT function for buyers.
     */
    fun insertItemIntoCart(request: StoreAddToCartRequest): Single<ESResult> {
        // The cookies are read once, when the method is called, and used for both the crumb
        // request and the insertion.
        val fullCookies = ShpAccountManager.getInstance().fullCookies
        val apiClient = ECShoppingAPIClient.getInstance()
        // The crumb is fetched first, then StoreCartInsertion is invoked with it, and the reply
        // goes through StoreCartResultMapper. Any failure along the chain is logged and returned
        // as ESResult.NOT_FOUND, so subscribers never see an error.
        return apiClient
                .graphQLApiService
                .getStoreCrumb(fullCookies)
                .subscribeOn(Schedulers.io())
                .flatMap { crumb -> StoreCartInsertion(request, apiClient, fullCookies).invoke(crumb) }
                .map { StoreCartResultMapper(it) }
                .doOnError { throwable -> Log.e("ECStoreClient", "insertItemIntoCart failed", throwable) }
                .onErrorReturnItem(ESResult.NOT_FOUND)
    }

    /**
     * insertItemIntoCart already turns failures into NOT_FOUND, so CartCountUpdater also runs for
     * that result. The log below only sees errors raised after that point, such as from the
     * updater itself.
     */
    fun insertItemIntoCartAndUpdateCartCount(request: StoreAddToCartRequest): Single<ESResult> {
        return insertItemIntoCart(request)
                .doOnSuccess(CartCountUpdater)
                .doOnError { throwable ->
                    Log.e("ECStoreClient", "insertItemIntoCartAndUpdateCartCount failed", throwable)
                }
    }

    /**
     * It interacts with the buyer-seller question part of the store.
     *
     * @param storeId [StoreQNA.getStoreId]
     * @param title   the question's title
     * @param content the question's content
     * @return true if inserting the question into the buyer-seller question succeeds,
     * or false if it fails.
     */
    @WorkerThread
    fun insertStoreQuestion(
            storeId: String?,
            title: String?,
            content: String?
    ): Single<Boolean> {
        // A signed-out user or an empty storeId returns false without any request.
        if (!ShpAccountManager.getInstance().isLogin) return Single.just(false)
        if (storeId.isNullOrEmpty()) return Single.just(false)

        // The same cookies are used for the crumb request and for the question request.
        val cookies = ShpAccountManager.getInstance().fullCookies
        // This blocks the caller to get the crumb before the Single is built. A failure here
        // or a missing crumb gives an empty crumb.
        val storeCrumb = ECShoppingAPIClient.getInstance()
                .graphQLApiService.getStoreCrumb(cookies)
                .map { it.crumb ?: "" }
                .subscribeOn(Schedulers.io())
                .onErrorReturnItem("")
                .blockingGet()

        // An empty crumb, from a failure or a missing value, returns false before the question is
        // sent.
        if (storeCrumb.isNullOrEmpty()) return Single.just(false)

        // title and content are added as given, and null values are not checked. storeCrumb is
        // added after appendProperty.
        val bodyBuilder = GraphQLBodyBuilder()
                .add("storeId", storeId)
                .add("title", title)
                .add("content", content)
                .appendProperty()
                .add("storeCrumb", storeCrumb)

        // A null response makes the !! throw, and onErrorReturnItem turns that into false, the
        // same value a rejected question gives.
        return ECShoppingAPIClient.getInstance()
                .graphQLService
                .insertStoreQuestion(cookies, bodyBuilder.build())
                .subscribeOn(Schedulers.io())
                .map { it.response!! }
                .map { it.isOk() }
                .onErrorReturnItem(false)
    }

    /**
     * Both refreshes are fire-and-forget. Each chain ends in onErrorReturnItem, so subscribe
     * without an error handler does not receive an error.
     */
    override fun onLoggedIn() {
        getUserCoupons(true).subscribe()
        getStoreSellerEdmSubscriptionList().subscribe()
    }

    /**
     * Posting null clears both caches, so the next getUserCoupons call finds no cached value and
     * fetches again.
     */
    override fun onLoggedOut(isAccountCorrupted: Boolean) {
        ECDataCacheManager.getInstance().storeUserCouponLiveData.postValue(null)
        ECDataCacheManager.getInstance().storeSellerEdmSubscriptionList.postValue(null)
    }

    /**
     * Null IDs are dropped. For example, ("A", null, "B") sends "A,B". The chain has no error
     * fallback or scheduler, and a null crumb makes map raise an error, which reaches the
     * subscriber.
     */
    fun subscribeStoreSellerEdm(vararg storeId: String?): Single<Boolean> {
        val sellerIds = storeId.filterNotNull()

        return ECShoppingAPIClient.getInstance()
                .graphQLApiService.getStoreCrumb(ShpAccountManager.getInstance().fullCookies)
                .map { it.crumb }
                .flatMap { crumb ->
                    ECShoppingAPIClient.getInstance().graphQLService.subscribeStoreSellerEdm(
                            ShpAccountManager.getInstance().fullCookies,
                            GraphQLBodyBuilder()
                                    .add("storeIds", sellerIds.joinToString(","))
                                    .appendProperty()
                                    .add("storeCrumb", crumb)
                                    .build()
                    )
                }
                .map { it.isSuccess }
                .doOnSuccess { isSuccess ->
                    if (isSuccess) {
                        // The union is a set. For example, a cached {A} plus [B, A] gives {A, B}.
                        // value only shows what has already been dispatched, so it does not yet
                        // include a postValue that is still pending.
                        val subscriptionList = ECDataCacheManager.getInstance().storeSellerEdmSubscriptionList
                        subscriptionList.postValue(subscriptionList.value.orEmpty() + sellerIds)
                    }
                }
    }

    /**
     * This mirrors subscribeStoreSellerEdm, sending the non-null IDs joined by commas and letting
     * errors reach the subscriber.
     */
    fun unsubscribeStoreSellerEdm(vararg storeId: String?): Single<Boolean> {
        val sellerIds = storeId.filterNotNull()

        return ECShoppingAPIClient.getInstance()
                .graphQLApiService.getStoreCrumb(ShpAccountManager.getInstance().fullCookies)
                .map { it.crumb }
                .flatMap { crumb ->
                    ECShoppingAPIClient.getInstance().graphQLService.unsubscribeStoreSellerEdm(
                            ShpAccountManager.getInstance().fullCookies,
                            GraphQLBodyBuilder()
                                    .add("storeIds", sellerIds.joinToString(","))
                                    .appendProperty()
                                    .add("storeCrumb", crumb)
                                    .build()
                    )
                }
                .map { it.isSuccess }
                .doOnSuccess { isSuccess ->
                    if (isSuccess) {
                        // Removing the IDs works on a set. For example, {A, B} minus [B] gives
                        // {A}, and an ID that is not cached leaves the set unchanged.
                        val subscriptionList = ECDataCacheManager.getInstance().storeSellerEdmSubscriptionList
                        subscriptionList.postValue(subscriptionList.value.orEmpty() - sellerIds)
                    }
                }
    }

    /**
     * This overload takes the item page request, uses ItemPageCartInsertion and
     * ItemPageCartResultMapper, and turns failures into NOT_FOUND without logging them.
     */
    fun insertItemIntoCart(request: ItemPageAddToCartRequest): Single<ESResult> {
        val fullCookies = ShpAccountManager.getInstance().fullCookies
        val apiClient = ECShoppingAPIClient.getInstance()
        return apiClient
                .graphQLApiService
                .getStoreCrumb(fullCookies)
                .subscribeOn(Schedulers.io())
                .flatMap { crumb -> ItemPageCartInsertion(request, apiClient, fullCookies).invoke(crumb) }
                .map { ItemPageCartResultMapper(it) }
                .onErrorReturnItem(ESResult.NOT_FOUND)
    }

    /**
     * For searching the promotions in the given store.
     *
     * @param storeId
     * @param start the start index for search
     * @param count the number of items return
     *
     * @return [ESPromotion.ESPromotions]
     */
    @WorkerThread
    fun getStorePromotions(
            storeId: String,
            start: Int,
            count: Int
    ): ESPromotion.ESPromotions? =
        getStorePromotions(storeId, start, count, null, "end_time", null)

    /**
     * The replacement points callers at the object itself, and JvmStatic keeps getInstance
     * callable as a static method from Java.
     */
    @Deprecated(
            message = "Use ECStoreClient directly",
            replaceWith = ReplaceWith("ECStoreClient")
    )
    @JvmStatic
    fun getInstance() = ECStoreClient

    /**
     * The object registers itself as an account listener on first access. Login and logout events
     * are therefore only handled after something has touched ECStoreClient.
     */
    init {
        ShpAccountManager.getInstance().addAccountStatusListener(this)
    }
}

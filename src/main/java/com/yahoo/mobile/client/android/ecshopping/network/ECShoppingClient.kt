/*
 * Wraps the app's shopping network services in RxJava Singles and Completables for carts, wish
 * lists, followed stores, coupons, promotions, categories, flash sales, membership actions and
 * product search. A single shared instance comes from getInstance and registers itself with
 * ShpAccountManager when it is created. A login runs refreshUserStatus, which reloads the per-user
 * data; a logout clears the in-memory targeting and terms-of-service copies and posts null to the
 * per-user LiveData in ECDataCacheManager. Several reads are cache-first: they answer from the
 * cached LiveData value unless forceUpdate is set or nothing is cached, and post fresh results
 * back. Account-specific requests pass ShpAccountManager's full cookie string, and many calls
 * replace failures with a NOT_FOUND, empty or default result instead of an error.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Build
import android.util.ArrayMap
import androidx.annotation.IntRange
import androidx.annotation.StringDef
import androidx.annotation.WorkerThread
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.deputy.AddProductInfo
import com.yahoo.mobile.client.android.ecshopping.deputy.DealsApiParams
import com.yahoo.mobile.client.android.ecshopping.gson.ECGsonCreator
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBody
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.membership.ATos
import com.yahoo.mobile.client.android.ecshopping.models.membership.ActionResult
import com.yahoo.mobile.client.android.ecshopping.models.membership.Challenge
import com.yahoo.mobile.client.android.ecshopping.models.membership.Kimochi
import com.yahoo.mobile.client.android.ecshopping.models.sas.BestSellers
import com.yahoo.mobile.client.android.ecshopping.models.sas.BreakingInfo
import com.yahoo.mobile.client.android.ecshopping.models.sas.Campaign
import com.yahoo.mobile.client.android.ecshopping.models.sas.CartCount
import com.yahoo.mobile.client.android.ecshopping.models.sas.Category
import com.yahoo.mobile.client.android.ecshopping.models.sas.CategoryL2Ad
import com.yahoo.mobile.client.android.ecshopping.models.sas.CategoryWithChildren
import com.yahoo.mobile.client.android.ecshopping.models.sas.CheckInPoints
import com.yahoo.mobile.client.android.ecshopping.models.sas.CollectionStore
import com.yahoo.mobile.client.android.ecshopping.models.sas.CollectionStoreType
import com.yahoo.mobile.client.android.ecshopping.models.sas.CollectionStores
import com.yahoo.mobile.client.android.ecshopping.models.sas.CoverImage
import com.yahoo.mobile.client.android.ecshopping.models.sas.CreditCardAD
import com.yahoo.mobile.client.android.ecshopping.models.sas.DailyDealProduct
import com.yahoo.mobile.client.android.ecshopping.models.sas.DsCategoryTab
import com.yahoo.mobile.client.android.ecshopping.models.sas.DsCategoryTabFilter
import com.yahoo.mobile.client.android.ecshopping.models.sas.EgsTaxonomyCategory
import com.yahoo.mobile.client.android.ecshopping.models.sas.FlagshipStore
import com.yahoo.mobile.client.android.ecshopping.models.sas.NSMProducts
import com.yahoo.mobile.client.android.ecshopping.models.sas.ProductMsgData
import com.yahoo.mobile.client.android.ecshopping.models.sas.ProductPromises
import com.yahoo.mobile.client.android.ecshopping.models.sas.PromoCovers
import com.yahoo.mobile.client.android.ecshopping.models.sas.SimilarItemCategories
import com.yahoo.mobile.client.android.ecshopping.models.sas.Store
import com.yahoo.mobile.client.android.ecshopping.models.sas.TodayFlagshipStore
import com.yahoo.mobile.client.android.ecshopping.models.sas.UserTargeting
import com.yahoo.mobile.client.android.ecshopping.models.sas.WishLists
import com.yahoo.mobile.client.android.ecshopping.models.shopping.AddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.AddToCartResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.AppVersions
import com.yahoo.mobile.client.android.ecshopping.models.shopping.CouponAppliedProductImages
import com.yahoo.mobile.client.android.ecshopping.models.shopping.CreditCardADs
import com.yahoo.mobile.client.android.ecshopping.models.shopping.DeliveryType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECAcquireCouponStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCategoryEgs
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCouponList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECFlashSaleBuyToken
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECFlashSaleWssid
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECMyAccountRedeemData
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECProductCouponList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECProductExtra
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.LongDescription
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionCategories
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionPackModuleRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionProductStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionProducts
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionProductsDescriptions
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionsPackModule
import com.yahoo.mobile.client.android.ecshopping.models.shopping.VVIPStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.YDHTData
import com.yahoo.mobile.client.android.ecshopping.models.shopping.YDHTResult
import com.yahoo.mobile.client.android.ecshopping.network.util.Predicate
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecshopping.util.ItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.PhoneUtils
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.criteria.MNCExtraCriteria
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.network.MNCDefaultSrpDataSource
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.share.logging.Log
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.rxSingle
import okhttp3.Request
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import java.security.InvalidParameterException
import java.util.HashSet
import java.util.UUID
import javax.security.auth.login.LoginException
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Singleton
 */
class ECShoppingClient : ECSuperAccountStatusListener {

    /**
     * Lazy, so the token manager singleton is looked up only on first use. getUserTargeting and
     * vvipStatus read EC tokens from it, and the wish-list insert asks it for a forced token when
     * the server reports a failure.
     */
    internal val shpTokenManager: ShpTokenManager by lazy { ShpTokenManager.getInstance() }

    /**
     * In-memory copy of the user's targeting data, read and written from several threads and so
     * volatile. Null means not fetched yet, and getUserTargeting treats UserTargeting.NOT_FOUND
     * the same way, so either value leads to a new network query on the next call.
     */
    @Volatile
    private var userTargeting: UserTargeting? = null

    /**
     * Cached terms-of-service state from the membership service. It is written by getATos and
     * getATosUrl after a successful fetch, and reset on logout, on refreshUserStatus and whenever
     * getATos finds it not agreed.
     */
    @Volatile
    private var aTos: ATos? = null

    /**
     * Drops the cached targeting so the next getUserTargeting call goes to the network.
     */
    private fun clearUserTargeting() {
        userTargeting = null
    }

    /**
     * Registration happens once per instance; because getInstance hands out one shared instance,
     * the account manager holds a single listener that drives onLoggedIn and onLoggedOut.
     */
    init {
        ShpAccountManager.getInstance().addAccountStatusListener(this)
    }

    /**
     * A fresh login reloads every per-user value through refreshUserStatus.
     */
    override fun onLoggedIn() {
        refreshUserStatus()
    }

    /**
     * Logout wipes the in-memory copies and posts null to each per-user LiveData so observers drop
     * the old user's wish list, cart, collection and coupon data. postValue delivers later on the
     * main thread, so a read of .value right after this call can still see the old value.
     */
    override fun onLoggedOut(isForced: Boolean) {
        clearATos()
        clearUserTargeting()
        val cache = ECDataCacheManager.getInstance()
        cache.wishListProductIdListLiveData.postValue(null)
        cache.cartLiveData.postValue(null)
        cache.collectionStores.postValue(null)
        cache.shoppingUserUnusedCouponLiveData.postValue(null)
        cache.shoppingUserTotalRedeemedCouponLiveData.postValue(null)
    }

    /**
     * Fire-and-forget reload of all per-user data. The terms-of-service and targeting copies are
     * cleared before their fetch so neither getter can answer from them; the cart, wish-list and
     * collection calls pass forceUpdate instead. The subscriptions are not kept, so results reach
     * callers only through the caches and LiveData they post to.
     */
    fun refreshUserStatus() {
        clearATos()
        // getATos sees null right after clearATos and so always goes to the network here.
        getATos().subscribe()
        clearUserTargeting()
        // getUserTargeting is a suspend function, so it is bridged to a Single with rxSingle. Any
        // exception is caught and turned into NOT_FOUND, which leaves the bare subscribe() no
        // error to deliver.
        rxSingle {
            try {
                getUserTargeting() ?: UserTargeting.NOT_FOUND
            } catch (e: Exception) {
                UserTargeting.NOT_FOUND
            }
        }.subscribe()
        // forceUpdate true makes the cart, wish-list and collection calls skip their caches and
        // post what they fetch.
        getCarts(true).subscribe()
        getAllWishlistProductIdsRx(true).subscribe()
        getCollectionStores(true).subscribe()
        // Has no cache check of its own: it always requests the unused coupons and posts them to
        // their LiveData.
        getMyUnusedCoupons().subscribe()
    }

    /**
     * Returns the cached targeting when it holds real data; otherwise queries GraphQL with the EC
     * token and caches whatever comes back. Network and parse failures are thrown to the caller,
     * and refreshUserStatus catches them.
     */
    suspend fun getUserTargeting(): UserTargeting? {

        // Local copy of the volatile field, so the null and NOT_FOUND checks and the return all
        // see the same value even if another thread writes in between.
        val userTargeting = userTargeting
        if (userTargeting != null && userTargeting != UserTargeting.NOT_FOUND) {
            return userTargeting
        }

        // When no EC token is available the query still goes out, with an empty authToken.
        val authToken = shpTokenManager.getECToken(false)?.token ?: ""
        val body = GraphQLBodyBuilder()
            .add("authToken", authToken)
            .build()
        // also hands the result to updateUserTargeting before returning it, a null result
        // included, so a null response clears the cached value.
        return ECShoppingAPIClient.getInstance().graphQLService.getUserTargetings(ShpAccountManager.getInstance().fullCookies, body).userTargeting.also { updateUserTargeting(it) }
    }

    /**
     * Writes only when the new value differs by equals, so an equal result keeps the existing
     * object in place.
     */
    private fun updateUserTargeting(userTargeting: UserTargeting?) {
        if (this.userTargeting != userTargeting) {
            this.userTargeting = userTargeting
        }
    }

    /**
     * Adds a store to the user's collection. A null store id becomes "", which
     * runCollectionPostOrDeleteApi rejects with InvalidParameterException before any request.
     * After a successful response the full Store object goes into the cached collection.
     */
    fun addStoreToCollection(store: Store): Single<Boolean> {
        return runCollectionPostOrDeleteApi(store.id ?: "",
                BiFunction { account, storeId -> ECShoppingAPIClient.getInstance().collectionAPIService.addStore(account, storeId) },
                Action { addCollectionStoreToCache(CollectionStoreType.STORE, store.id ?: "", store) }
        )
    }

    /**
     * Removal counterpart: after a successful response the STORE entry with this id is taken out
     * of the cached collection.
     */
    fun removeStoreFromCollection(storeId: String): Single<Boolean> {
        return runCollectionPostOrDeleteApi(storeId,
                BiFunction { account, id -> ECShoppingAPIClient.getInstance().collectionAPIService.removeStore(account, id) },
                Action { removeCollectionStoreFromCache(CollectionStoreType.STORE, storeId) }
        )
    }

    /**
     * Flagship variant; the cache entry is created from type and id only, with no Store object
     * attached.
     */
    fun addFlagshipToCollection(storeId: String): Single<Boolean> {
        return runCollectionPostOrDeleteApi(storeId,
                BiFunction { account, id -> ECShoppingAPIClient.getInstance().collectionAPIService.addFlagship(account, id) },
                Action { addCollectionStoreToCache(CollectionStoreType.FLAGSHIP, storeId) }
        )
    }

    /**
     * Removes a flagship and, on a successful response, its FLAGSHIP entry from the cache.
     */
    fun removeFlagshipFromCollection(storeId: String): Single<Boolean> {
        return runCollectionPostOrDeleteApi(storeId,
                BiFunction { account, id -> ECShoppingAPIClient.getInstance().collectionAPIService.removeFlagship(account, id) },
                Action { removeCollectionStoreFromCache(CollectionStoreType.FLAGSHIP, storeId) }
        )
    }

    /**
     * Inserts a product into the wish list through the item-availability notify service. If the
     * user is logged out or the product or add info is null, the result is DEFAULT_ERROR and no
     * request is made. The body comes from generateInsertProductJsonString with the product id
     * plus the chosen specs, add-ons, gifts, variants and bundles, and enableNotify is passed
     * along to the service.
     */
    fun addProductToWishList(product: Product?, enableNotify: Boolean, addProductInfo: AddProductInfo?): Single<ECResult> {
        return if (ShpAccountManager.getInstance().isLogin && product != null && addProductInfo != null) {
            // The delivery type defaults to STORE. Only a product with exactly one available
            // delivery type sends that type's id instead; a product with two or more types keeps
            // STORE.
            var id = DeliveryType.STORE.id
            if (product.availableDeliveryTypes.size == 1) {
                id = product.availableDeliveryTypes.first().id
            }

            var jsonString: String? = null
            try {
                jsonString = generateInsertProductJsonString(
                        Predicate.PredicateBuilder().addPredicate("id", product.id).build(), addProductInfo)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // The built string is parsed back into a Gson JsonObject because the service takes a
            // JsonObject body.
            val jsonObject = ECGsonCreator.createGson().fromJson(jsonString, JsonObject::class.java)
            ECShoppingAPIClient.getInstance().notifyItemAvailabilityService
                    .insertIntoWishList(ShpAccountManager.getInstance().fullCookies, id, enableNotify, jsonObject)
                    .doOnSuccess { result ->
                        if (!result.isOk) {
                            // A not-ok result is logged and tracked with its error code and
                            // message, then a forced token fetch is started. The result itself
                            // still passes on unchanged to the subscriber.
                            Log.d(TAG, "iinsertItemIntoReplenishNotifyList failed: message = ${result.message}")
                            SplunkTracker.logEvent("ecshopping_android_yql_error",
                                    ECFlurryParams().put("action", "refresh_token")
                                            .put("status", result.error.code)
                                            .put("message", result.error.message))
                            shpTokenManager.getToken(true)
                        }
                    }
                    .doOnError { it.printStackTrace() }
        } else {
            // Logged out, or missing product or info, gives DEFAULT_ERROR without a request.
            Single.just(ECResult.DEFAULT_ERROR)
        }
    }

    /**
     * Adds a wish-list product through the collection API using only its id. A null or empty id
     * gives DEFAULT_ERROR at once. The HTTP status is turned into an ECResult, and on success the
     * id joins the cached id set. Any error, including a network failure, becomes DEFAULT_ERROR.
     */
    fun addProductToWishList(productId: String?): Single<ECResult> {

        if (productId.isNullOrEmpty()) {
            return Single.just(ECResult.DEFAULT_ERROR)
        }

        // The store type sent with the request is derived from the product id by ItemPageUtils.
        val collectionStoreType = ItemPageUtils.getParsecStoreTypeByProductId(productId)
        val authToken = ShpAccountManager.getInstance().fullCookies
        val singlePost = ECShoppingAPIClient.getInstance().collectionAPIService.addProduct(authToken, collectionStoreType, productId)
        return singlePost.map {
            buildResultForUpdateCollectionResponse(it)
        }.map {
            if (it.isOk) {
                val cache = ECDataCacheManager.getInstance()
                val oldSet = cache.wishListProductIdListLiveData.value
                // A new HashSet is built rather than changing the cached set, so the LiveData
                // receives a different instance and observers holding the old set are not changed
                // under them. Example: cached {"a","b"} plus "c" posts a new {"a","b","c"}; with
                // nothing cached it posts {"c"}.
                val newSet = HashSet<String>()
                oldSet?.let {
                    newSet.addAll(oldSet)
                }
                newSet.add(productId)
                cache.wishListProductIdListLiveData.postValue(newSet)
            }
            return@map it
        }.doOnError {
            it.printStackTrace()
        }.onErrorReturnItem(ECResult.DEFAULT_ERROR)
    }

    /**
     * Mirror of the id-based add: on success the id is dropped from a copy of the cached set and
     * the copy is posted. Removing with nothing cached posts an empty set. Errors become
     * DEFAULT_ERROR.
     */
    fun removeProductFromWishList(productId: String?): Single<ECResult> {

        if (productId.isNullOrEmpty()) {
            return Single.just(ECResult.DEFAULT_ERROR)
        }

        val collectionStoreType = ItemPageUtils.getParsecStoreTypeByProductId(productId)
        val authToken = ShpAccountManager.getInstance().fullCookies
        val singleDelete = ECShoppingAPIClient.getInstance().collectionAPIService.deleteProduct(authToken, collectionStoreType, productId)
        return singleDelete.map {
            buildResultForUpdateCollectionResponse(it)
        }.map {
            if (it.isOk) {
                val cache = ECDataCacheManager.getInstance()
                val oldSet = cache.wishListProductIdListLiveData.value

                val newSet = HashSet<String>()
                oldSet?.let {
                    newSet.addAll(oldSet)
                }
                newSet.remove(productId)
                cache.wishListProductIdListLiveData.postValue(newSet)
            }
            return@map it
        }.onErrorReturnItem(ECResult.DEFAULT_ERROR)
    }

    /**
     * Maps a collection API status to an ECResult. Only 204 counts as success: it sets message
     * "OK" and leaves error unset. 400, 401 and 403 get fixed codes and messages. 500 first tries
     * to read an ECResult from the error body and falls back to code 500 "Server Error". Every
     * other status becomes its own code with "Unknown Error", so 404 gives code 404 and 200 gives
     * code 200.
     */
    private fun buildResultForUpdateCollectionResponse(response: Response<ResponseBody>): ECResult {
        var result = ECResult()
        when (response.code()) {
            204 -> result.message = "OK"
            403 -> result.error = ECResult.Error().apply {
                this.code = 403
                this.message = "Forbidden"
            }
            500 -> {
                // The parsed body replaces the whole result, so its message and error come from
                // the server's text rather than from this mapping.
                val errorResult = buildEcResultFromErrorBody(response)
                if (errorResult != null) {
                    result = errorResult
                } else {
                    result.error = ECResult.Error().apply {
                        this.code = 500
                        this.message = "Server Error"
                    }
                }
            }
            400 -> result.error = ECResult.Error().apply {
                this.code = 400
                this.message = "Bad Request"
            }
            401 -> result.error = ECResult.Error().apply {
                this.code = 401
                this.message = "Unauthorized"
            }
            else -> result.error = ECResult.Error().apply {
                this.code = response.code()
                this.message = "Unknown Error"
            }
        }
        return result
    }

    /**
     * Reads the error body as text and parses it with GsonDataModel. A missing body or an
     * IOException while reading gives null, and the caller then uses its default 500 error.
     * body.string() consumes the body, so it can be read only once.
     */
    private fun buildEcResultFromErrorBody(response: Response<ResponseBody>): ECResult? {
        try {
            val body = response.errorBody()
            if (body != null) {
                return GsonDataModel.parse(body.string(), ECResult::class.java)
            }
        } catch (e: IOException) {
            Log.getStackTraceString(e)
        }
        return null
    }

    @WorkerThread
    private fun addCollectionStoreToCache(type: CollectionStoreType, storeId: String, store: Store? = null) {
        val cache = ECDataCacheManager.getInstance()
        val list = cache.collectionStores.value ?: CollectionStores()
        list.insertDataItem(CollectionStore(type, storeId, store))
        cache.collectionStores.postValue(list)
    }

    @WorkerThread
    private fun removeCollectionStoreFromCache(type: CollectionStoreType, storeId: String) {
        val cache = ECDataCacheManager.getInstance()
        val list = cache.collectionStores.value ?: return
        list.removeDataItem(CollectionStore(type, storeId, null))
        cache.collectionStores.postValue(list)
    }

    /**
     * Get wish lists product ids from cache or remote.
     * This method should be called on non-main thread.
     *
     * @param forceUpdate: override cache if there has data
     * @return get set of product ids or null if not login
     */
    @WorkerThread
    fun getAllWishlistProductIds(forceUpdate: Boolean): Set<String>? {
        Log.d(TAG, "getWishlistProductsShoppingOnly: forceUpdate=$forceUpdate")
        // A logged-out user gets null, which getAllWishlistProductIdsRx turns into an empty set.
        if (!ShpAccountManager.getInstance().isLogin) {
            return null
        }

        val cache = ECDataCacheManager.getInstance()
        val cacheIds = cache.wishListProductIdListLiveData.value
        // A forced update or an empty cache fetches from the network. A failed fetch leaves the
        // cache untouched and returns the cached set, or an empty set when nothing is cached.
        return if (forceUpdate || cacheIds == null) {
            // The return inside the elvis leaves the whole method, so the postValue below runs
            // only when the fetch is non-null. postValue is asynchronous, so the returned set can
            // reach the caller before the LiveData holds it.
            val wishListIds = buildIdSet(getWishlistProductIdsSAS() ?: return cacheIds ?: HashSet())
            cache.wishListProductIdListLiveData.postValue(wishListIds)
            return wishListIds
        } else {
            cacheIds
        }
    }

    /**
     * Collects the non-null product ids into a set, so duplicates collapse and a null WishLists or
     * product list gives an empty set. Example: products with ids "1", null, "1" and "2" give
     * {"1","2"}.
     */
    private fun buildIdSet(wishLists: WishLists?): Set<String> {
        val products = wishLists?.products ?: return HashSet()
        val idsSet = HashSet<String>()
        for (wishListProduct in products) {
            val id = wishListProduct.id ?: continue
            idsSet.add(id)
        }
        return idsSet
    }

    /**
     * Second step of the flash-sale buy flow. It sends the product id in the request body with the
     * wssid and the account cookies. The onErrorResumeNext emits the same throwable again, so
     * failures reach the caller unchanged.
     */
    private fun getFlashSaleBuyToken(wssid: String, productId: String): Single<ECFlashSaleBuyToken> {
        val authToken = ShpAccountManager.getInstance().fullCookies
        val body = ECFlashSaleBuyToken.RequestBody(productId)
        return ECShoppingAPIClient
                .getInstance()
                .flashSaleAPIService
                .getFlashSaleBuyToken(authToken, wssid, body)
                .onErrorResumeNext { throwable: Throwable ->
                    Single.error(throwable)
                }
    }

    // region Collection Store APIs

    fun getCollectionStores(forceUpdate: Boolean): Single<CollectionStores> {
        // Cache-first read of the user's followed stores and flagships. A logged-out user or an
        // empty cookie string gets NOT_FOUND without a request.
        if (!ShpAccountManager.getInstance().isLogin) {
            return Single.just(CollectionStores.NOT_FOUND).subscribeOn(Schedulers.io())
        }

        val cache = ECDataCacheManager.getInstance().collectionStores
        // Without forceUpdate a cached value is returned as it is.
        if (!forceUpdate) {
            val value = cache.value
            if (value != null) {
                return Single.just(value).subscribeOn(Schedulers.io())
            }
        }

        val authToken = ShpAccountManager.getInstance().fullCookies
        if (authToken.isEmpty()) {
            return Single.just(CollectionStores.NOT_FOUND)
        }

        // Requests limit 100 from offset 0. A success is posted to the cache; an error returns
        // NOT_FOUND and leaves the cache as it was.
        return ECShoppingAPIClient.getInstance().collectionAPIService.getStores(authToken, 100, 0)
                .doOnSuccess {
                    ECDataCacheManager.getInstance().collectionStores.postValue(it)
                }
                .onErrorReturnItem(CollectionStores.NOT_FOUND)
    }

    /**
     * Shared path for the four add and remove collection calls. The checks run in order (login,
     * store id, cookie), and each failure is an error Single, not a false result. The apiCaller
     * receives cookie and store id. A successful status runs successAction to update the cache and
     * yields true; any other status yields false, and transport errors reach the caller.
     */
    private fun runCollectionPostOrDeleteApi(storeId: String,
                                             apiCaller: BiFunction<String, String, Single<Response<ResponseBody>>>,
                                             successAction: Action): Single<Boolean> {
        if (!ShpAccountManager.getInstance().isLogin) {
            return Single.error(LoginException("user isn't login"))
        }

        if (storeId.isEmpty()) {
            return Single.error(InvalidParameterException("storeId is null or empty"))
        }

        val authToken = ShpAccountManager.getInstance().fullCookies
        if (authToken.isEmpty()) {
            return Single.error(InvalidParameterException("authToken/cookie is null or empty"))
        }

        return apiCaller.apply(authToken, storeId)
                .map { response ->
                    if (response.isSuccessful) {
                        successAction.run()
                        true
                    } else {
                        false
                    }
                }
    }

    // endregion

    // region My Coupon APIs

    fun getMyCoupons(offset: Int, @IntRange(from = 0, to = MY_COUPON_CHECK_LIMIT.toLong()) limit: Int,
                     @MyCouponStatus vararg statuses: String): Single<ECCouponList> {
        // No request is made when the user is logged out or no status is given; both cases return
        // the shared EMPTY list.
        if (!ShpAccountManager.getInstance().isLogin || statuses.isEmpty()) {
            return Single.just(ECCouponList.EMPTY)
        }

        // Statuses are sent comma-joined, so NEVER_REDEEMED and PREDATED become
        // "NEVER_REDEEMED,PREDATED". The limit is capped at MY_COUPON_CHECK_LIMIT, so 250 is sent
        // as 100. Any error returns EMPTY.
        return ECShoppingAPIClient.getInstance().couponAPIService
                .getMyCoupons(
                        ShpAccountManager.getInstance().fullCookies,
                        statuses.joinToString(","),
                        offset,
                        limit.coerceAtMost(MY_COUPON_CHECK_LIMIT),
                        "acquireStatus")
                .onErrorReturnItem(ECCouponList.EMPTY)
    }

    /**
     * Fetches the first page of NEVER_REDEEMED and PREDATED coupons and posts it to the
     * unused-coupon LiveData. The early login check matters: getMyCoupons alone would return
     * EMPTY, and doOnSuccess would then post that EMPTY list.
     */
    fun getMyUnusedCoupons(): Single<ECCouponList> {
        if (!ShpAccountManager.getInstance().isLogin) {
            return Single.just(ECCouponList.EMPTY)
        }

        return getMyCoupons(0, MY_COUPON_CHECK_LIMIT, MY_COUPON_NEVER_REDEEMED, MY_COUPON_PREDATED)
                .doOnSuccess { ECDataCacheManager.getInstance().shoppingUserUnusedCouponLiveData.postValue(it) }
    }

    /**
     * Same shape for TOTALLY_REDEEMED coupons, posted to their own LiveData. The early return
     * keeps a logged-out call from posting EMPTY.
     */
    fun getMyTotalRedeemedCoupons(): Single<ECCouponList> {
        if (!ShpAccountManager.getInstance().isLogin) {
            return Single.just(ECCouponList.EMPTY)
        }

        return getMyCoupons(0, MY_COUPON_CHECK_LIMIT, MY_COUPON_TOTALLY_REDEEMED)
                .doOnSuccess { ECDataCacheManager.getInstance().shoppingUserTotalRedeemedCouponLiveData.postValue(it) }
    }

    /**
     * Lists acquirable coupons through the MAPI service with the ALL status, the tags joined as
     * "ALL,APP" and a fixed sort string. There is no login check and no error fallback, so
     * failures reach the caller.
     */
    fun getAcquirableCoupons(@IntRange(from = 0) offset: Int, limit: Int, couponStatus: String): Single<ECCouponList> {
        return ECShoppingAPIClient.getInstance().mapiService.getCouponsV2(null, MY_COUPON_ALL, TAGS.joinToString(","),
                couponStatus, offset, limit, "-viewOrder,+redeemEndTs", null, null, "ACQUIRABLE")
    }

    /**
     * JvmOverloads gives Java callers a one-argument form with a null viewCode. An available
     * status triggers a refresh of the unused-coupon cache. Errors never reach the caller: an HTTP
     * error whose body parses as ECAcquireCouponStatus is returned with campaignId set from the
     * argument, so the server's status is kept, and anything else gives a default
     * ECAcquireCouponStatus.
     */
    @JvmOverloads
    fun acquireCoupon(campaignId: String, viewCode: String? = null): Single<ECAcquireCouponStatus> = ECShoppingAPIClient.getInstance().couponAPIService
            .acquireCoupon(ShpAccountManager.getInstance().fullCookies, campaignId, viewCode)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { status -> if (status.isAvailable) getMyUnusedCoupons().subscribe() }
            .onErrorReturn { throwable ->
                if (throwable is HttpException) {
                    // The error body is read once into raw; an empty or missing body falls through
                    // to the default status.
                    val raw = throwable.response()?.errorBody()?.string()
                    if (!raw.isNullOrEmpty()) {
                        val status = GsonDataModel.parse(raw, ECAcquireCouponStatus::class.java)
                        if (status != null) {
                            status.campaignId = campaignId
                            return@onErrorReturn status
                        }
                    }
                } else if (throwable is IOException) {
                    string(R.string.shp_error_hint_system_is_busy)
                    throwable.printStackTrace()
                }

                return@onErrorReturn ECAcquireCouponStatus()
            }

    /**
     * Looks up one hidden coupon by campaign id and view code. Only a null viewCode is rejected up
     * front, with an IllegalArgumentException error. Errors from the request reach the caller.
     */
    fun getHiddenAcquirableCoupon(campaignId: String, viewCode: String?): Single<ECCouponList> {
        if (viewCode == null) {
            return Single.error(IllegalArgumentException("campaignId or viewCode is invalid"))
        }

        return ECShoppingAPIClient.getInstance().mapiService.getCouponsV2(campaignId, null, null,
                null, null, null, "-viewOrder,+redeemEndTs", null, viewCode, "HIDDEN_ACQUIRABLE")
    }

    /**
     * Fetches exactly the given campaigns: the ids are comma-joined and the limit equals their
     * count, so "a", "b" and "c" send "a,b,c" with offset 0 and limit 3. No ids gives an
     * IllegalArgumentException error.
     */
    fun getCouponsByIds(vararg campaignIds: String): Single<ECCouponList> {

        if (campaignIds.isEmpty()) {
            return Single.error(IllegalArgumentException("campaignIds is invalid"))
        }

        return ECShoppingAPIClient.getInstance().mapiService.getCouponsV2(campaignIds.joinToString(",")
                , null, null, null, 0, campaignIds.size, "-viewOrder,+redeemEndTs"
                , null, null, null)
    }

    /**
     * A null productId gives an empty ECProductCouponList without a request. Otherwise the
     * product's coupons are requested with the given filter profile and the tags "ALL,APP", and
     * errors reach the caller.
     */
    fun getCouponsByProduct(productId: String?, @CouponFilterProfile filterProfile: String): Single<ECProductCouponList> = productId?.let {
        ECShoppingAPIClient.getInstance().couponAPIService.getCouponsByProduct(ShpAccountManager.getInstance().fullCookies
                , it
                , "+redeemEndTs"
                , filterProfile
                , TAGS.joinToString(",")
        )
    } ?: Single.just(ECProductCouponList())

    // endregion

    @Throws(JSONException::class)
    private fun generateInsertProductJsonString(predicates: List<Predicate>, addProductInfo: AddProductInfo?): String {
        // Builds the wish-list insert body. Predicates become properties of the first item, as int
        // or string by their type; other types are skipped. Add info adds spec_list, addon_list,
        // gift_list, selected_gift_list and variants, each only when its list is non-empty, and
        // every bundle add-on becomes its own item with quantity 1. Example: id 5 with add-on 7
        // and bundle 9 gives
        // {"products":[{"id":5,"addon_list":[{"id":7}]},{"id":9,"quantity":1}]}.
        val products = JSONObject()
        val items = JSONArray()
        val properties = JSONObject()

        for (predicate in predicates) {
            when (predicate.type) {

                Predicate.TYPE.TYPE_INT -> {
                    properties.put(predicate.key, predicate.intValue)
                }
                Predicate.TYPE.TYPE_STRING -> {
                    properties.put(predicate.key, predicate.stringValue)
                }
                else -> {
                }
            }
        }

        if (addProductInfo != null) {
            val specs = generateJsonArrayByListType(ECProductExtra.SubProductType.SPEC, addProductInfo.specList, null)
            specs?.run { properties.put("spec_list", this) }

            val addons = generateJsonArrayByListType(ECProductExtra.SubProductType.ADDON, addProductInfo.addonList, null)
            addons?.run { properties.put("addon_list", this) }

            // Both gift lists look up their per-gift spec ids in the same giftSpecMap.
            val gift = generateJsonArrayByListType(ECProductExtra.SubProductType.GIFT,
                    addProductInfo.giftList,
                    addProductInfo.giftSpecMap)
            gift?.run { properties.put("gift_list", this) }

            val selectedGift = generateJsonArrayByListType(ECProductExtra.SubProductType.SELECTED_GIFT,
                    addProductInfo.selectedGiftList,
                    addProductInfo.giftSpecMap)
            selectedGift?.run { properties.put("selected_gift_list", this) }

            val variants = generateJsonArrayByListType(ECProductExtra.SubProductType.VARIANTS,
                    addProductInfo.variantsList,
                    null)
            variants?.run { properties.put("variants", this) }

        }

        // The main item goes into the array first, before any bundles, even when it has no
        // properties.
        items.put(properties)

        val bundles = addProductInfo?.bundleAddonList ?: emptyList()
        for (bundle in bundles) {
            val bundleJsonObject = JSONObject()
            bundleJsonObject.put("id", bundle)
            bundleJsonObject.put("quantity", 1)
            items.put(bundleJsonObject)
        }

        products.put("products", items)
        return products.toString()
    }

    /**
     * Turns one list of sub-product ids into a JSON array; a null or empty list gives null, so the
     * caller leaves the key out. SPEC and VARIANTS use the first id and nest the second under
     * spec_list or variants only when the list has exactly two entries: [10, 20] gives
     * [{"id":10,"spec_list":[{"id":20}]}], while [10, 20, 30] gives [{"id":10}]. ADDON lists each
     * id. Other types give an empty array, and a JSONException gives null.
     */
    private fun <T> generateJsonArrayByListType(type: ECProductExtra.SubProductType, specList: List<T>?, giftSpecLists: HashMap<Int, Int>?): JSONArray? {
        val items = specList ?: emptyList()
        if (items.isEmpty())
            return null

        val jsonArray = JSONArray()
        val jsonObject = JSONObject()
        try {
            when (type) {
                ECProductExtra.SubProductType.SPEC -> {
                    jsonObject.put("id", items.first())
                    if (items.size == 2) {
                        val jsonArraySpec = JSONArray()
                        val jsonObjectSpec = JSONObject()
                        jsonObjectSpec.put("id", items[1])
                        jsonArraySpec.put(jsonObjectSpec)
                        jsonObject.put("spec_list", jsonArraySpec)
                    }
                    jsonArray.put(jsonObject)
                }

                ECProductExtra.SubProductType.VARIANTS -> {
                    jsonObject.put("id", items.first())
                    if (items.size == 2) {
                        val jsonVariantArraySpec = JSONArray()
                        val jsonVariantObjectSpec = JSONObject()
                        jsonVariantObjectSpec.put("id", items[1])
                        jsonVariantArraySpec.put(jsonVariantObjectSpec)
                        jsonObject.put("variants", jsonVariantArraySpec)
                    }
                    jsonArray.put(jsonObject)
                }

                ECProductExtra.SubProductType.ADDON -> {
                    for (addonObject in items) {
                        val jsonObject1 = JSONObject()
                        jsonObject1.put("id", addonObject)
                        jsonArray.put(jsonObject1)
                    }
                }

                // Each gift becomes its own object. When giftSpecLists maps the gift's Int id to a
                // spec id, that spec is nested as a one-entry spec_list; for example, gift 3 with
                // map {3 to 8} gives {"id":3,"spec_list":[{"id":8}]}.
                ECProductExtra.SubProductType.GIFT -> {
                    for (giftObject in items) {
                        val jsonObject1 = JSONObject()
                        jsonObject1.put("id", giftObject)

                        if (giftSpecLists != null) {
                            // With a map present, each gift id must be an Int for the cast and
                            // lookup to succeed.
                            if (giftSpecLists.containsKey(giftObject as Int)) {
                                val jsonGiftArraySpec = JSONArray()
                                val jsonGiftObjectSpec = JSONObject()
                                jsonGiftObjectSpec.put("id", giftSpecLists[giftObject])
                                jsonGiftArraySpec.put(jsonGiftObjectSpec)
                                jsonObject1.put("spec_list", jsonGiftArraySpec)
                            }
                        }
                        jsonArray.put(jsonObject1)
                    }
                }
                // Same construction as GIFT, applied to the selected gifts.
                ECProductExtra.SubProductType.SELECTED_GIFT -> {
                    for (giftObject in items) {
                        val jsonObject1 = JSONObject()
                        jsonObject1.put("id", giftObject)

                        if (giftSpecLists != null) {
                            if (giftSpecLists.containsKey(giftObject as Int)) {
                                val jsonGiftArraySpec = JSONArray()
                                val jsonGiftObjectSpec = JSONObject()
                                jsonGiftObjectSpec.put("id", giftSpecLists[giftObject])
                                jsonGiftArraySpec.put(jsonGiftObjectSpec)
                                jsonObject1.put("spec_list", jsonGiftArraySpec)
                            }
                        }
                        jsonArray.put(jsonObject1)
                    }
                }
                else -> {
                }
            }
            return jsonArray
        } catch (e: JSONException) {
            e.printStackTrace()
            Log.d("TAG", "fail to generate spec list to json string" + e.localizedMessage)
        }

        return null
    }

    @WorkerThread
    private fun getWishlistProductIdsSAS(): WishLists? {
        val authToken = ShpAccountManager.getInstance().fullCookies
        return try {
            ECShoppingAPIClient.getInstance().collectionAPIService.dumpProductIds(authToken).blockingGet()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // region GraphQL APIs

    fun getAllWishlistProductIdsRx(forceUpdate: Boolean): Single<Set<String>> {
        // Wraps the blocking getAllWishlistProductIds in a Single that runs on the io scheduler. A
        // logged-out null and any thrown error both come out as an empty set. getInstance()
        // returns the same singleton as this.
        return Single.fromCallable {
            getInstance().getAllWishlistProductIds(forceUpdate) ?: HashSet()
        }.onErrorReturnItem(
                HashSet()
        ).subscribeOn(
                Schedulers.io()
        )
    }

    /**
     * Requests the app versions for the android platform, with no cookies and no error fallback.
     */
    fun getAppVersions(): Single<AppVersions> {
        val body = GraphQLBodyBuilder()
                .add("platform", "android")
                .build()
        val service = ECShoppingAPIClient.getInstance().graphQLService
        return service.getAppVersions(body)
    }

    /**
     * An empty id list returns at once without a request. Otherwise the ids are sent comma-joined
     * with limit 5, and the response goes through CouponAppliedProductImagesMapper. The same empty
     * list object is returned on error.
     */
    fun getCouponAppliedProductImages(campaignIds: List<String>): Single<List<CouponAppliedProductImages>> {
        val list = mutableListOf<CouponAppliedProductImages>()
        if (campaignIds.isEmpty()) {
            return Single.just(list)
        }
        val couponIdsFormatted = campaignIds.joinToString(",")
        val body = GraphQLBodyBuilder()
                .add("limit", 5)
                .add("couponIds", couponIdsFormatted)
                .build()
        val service = ECShoppingAPIClient.getInstance().graphQLService
        return service.getCouponImages(body)
                .map(CouponAppliedProductImagesMapper)
                .onErrorReturnItem(list)
    }

    /**
     * Get cart count from cache or remote.
     * @param forceUpdate: override cache if there was data
     */
    fun getCarts(forceUpdate: Boolean): Single<CartCount> {
        Log.d(TAG, "getCarts:$forceUpdate")

        // A logged-out user gets NOT_FOUND without a request.
        if (!ShpAccountManager.getInstance().isLogin) {
            return Single.just(CartCount.NOT_FOUND).subscribeOn(Schedulers.io())
        }

        val cache = ECDataCacheManager.getInstance()
        val cacheResult = cache.cartLiveData.value
        // Fetches when forced or when nothing is cached. A success is posted to the cart LiveData;
        // errors give NOT_FOUND and leave the cache unchanged.
        if (forceUpdate || cacheResult == null) {
            return ECShoppingAPIClient.getInstance().graphQLService
                    .getSasCartCount(ShpAccountManager.getInstance().fullCookies)
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess { cartCount ->
                        ECDataCacheManager.getInstance().cartLiveData.postValue(cartCount)
                    }
                    .onErrorReturnItem(CartCount.NOT_FOUND)
        } else {
            return Single.just(cacheResult).subscribeOn(Schedulers.io())
        }
    }

    /**
     * Adds to the cart through the token-carrying MAPI service. Any error is replaced by a default
     * AddToCartResult, so callers see failure only through the result's fields.
     */
    fun addToCart(cartType: Int, request: AddToCartRequest): Single<AddToCartResult> {
        val authToken = ShpAccountManager.getInstance().fullCookies
        return ECShoppingAPIClient.getInstance().mapiServiceWithToken
                .addToCart(authToken, cartType, request)
                .onErrorReturnItem(AddToCartResult())
    }

    /**
     * On an ok result, runs a forced getCarts so the cached count and its LiveData follow the new
     * cart contents.
     */
    fun addToCartAndUpdateCartCounts(cartType: Int, request: AddToCartRequest): Single<AddToCartResult> {
        return addToCart(cartType, request)
                .doOnSuccess { result ->
                    if (result.isOk) {
                        getCarts(true).subscribe()
                    }
                }
                .doOnError { throwable ->
                    throwable.printStackTrace()
                }
    }

    /**
     * Requests hot-selling items for one category id with the account cookies; errors reach the
     * caller.
     */
    fun getCategoryHotSale(categoryId: String?): Single<BestSellers> {
        val body = GraphQLBodyBuilder()
                .add("categoryIds", categoryId)
                .build()
        val service = ECShoppingAPIClient.getInstance().graphQLService
        return service.getCategoryHotSale(ShpAccountManager.getInstance().fullCookies, body)
    }

    /**
     * count is sent as a string and topSales as 1 or 0, so (20, true) sends count "20" and
     * topSales 1.
     */
    fun getBestSellers(count: Int, topSales: Boolean): Single<BestSellers> {
        val body = GraphQLBodyBuilder()
                .add("count", count.toString())
                .add("topSales", if (topSales) 1 else 0)
                .build()
        val service = ECShoppingAPIClient.getInstance().graphQLService
        return service.getBestSellers(ShpAccountManager.getInstance().fullCookies, body)
    }

    /**
     * CoverImageOrNotFound maps the response, and the filter drops a NOT_FOUND result. The empty
     * Maybe then fails toSingle with NoSuchElementException, which onErrorReturnItem turns back
     * into NOT_FOUND. The Single never errors: a missing cover and a network failure both yield
     * NOT_FOUND.
     */
    fun getCoverImage(): Single<CoverImage> {
        val body = GraphQLBodyBuilder()
                .appendProperty()
                .build()
        val service = ECShoppingAPIClient.getInstance().graphQLService
        return service.getCoverImage(body).subscribeOn(Schedulers.io())
                .map(CoverImageOrNotFound)
                .filter { coverImage -> coverImage != CoverImage.NOT_FOUND }
                .toSingle()
                .onErrorReturnItem(CoverImage.NOT_FOUND)
    }

    /**
     * The !! fails the Single with a NullPointerException when the response has no creditCardAD,
     * and nothing is posted. A present ad is posted to the cache LiveData. There is no error
     * fallback.
     */
    fun getCreditCardAD(): Single<CreditCardAD> {
        return ECShoppingAPIClient.getInstance().graphQLService
                .getProductCreditCardAD()
                .subscribeOn(Schedulers.io())
                .map { it.creditCardAD!! }
                .doOnSuccess { ECDataCacheManager.getInstance().creditCardAD.postValue(it) }
    }

    /**
     * Serves the cached ads without a request when present. Otherwise it fetches, maps through
     * CreditCardADsOrNotFound and runs PostCreditCardADs on success. Errors reach the caller.
     */
    fun getCreditCardAds(): Single<CreditCardADs> {
        val cachedCreditCardADs = ECDataCacheManager.getInstance().creditCardADs.value
        if (cachedCreditCardADs != null) {
            return Single.just(cachedCreditCardADs)
        }
        return ECShoppingAPIClient.getInstance().graphQLService
                .getCreditCardADs()
                .subscribeOn(Schedulers.io())
                .map(CreditCardADsOrNotFound)
                .doOnSuccess(PostCreditCardADs)
    }

    /**
     * enableP13n is always sent as true. Errors are printed and then passed on, and the tab is
     * unwrapped from the response.
     */
    fun getDsCategoryTab(tabId: String?): Single<DsCategoryTab> {
        val body = GraphQLBodyBuilder()
                .add("tabId", tabId)
                .add("enableP13n", true)
                .build()
        return ECShoppingAPIClient.getInstance().graphQLService
                .getDsCategoryTab(body)
                .doOnError { it.printStackTrace() }
                .map { it.dsCategoryTab }
    }

    fun getDsCategoryTabFilter(): Single<DsCategoryTabFilter> {
        return ECShoppingAPIClient.getInstance().graphQLService
                .getDsCategoryTabFilters()
                .doOnError { it.printStackTrace() }
                .map { it.dsCategoryTabFilter }
    }

    /**
     * Failures become PromoCovers.NOT_FOUND.
     */
    fun getPromoCovers(): Single<PromoCovers> {
        return ECShoppingAPIClient.getInstance().graphQLService
                .getPromoCovers()
                .subscribeOn(Schedulers.io())
                .onErrorReturnItem(PromoCovers.NOT_FOUND)
    }

    /**
     * A missing breakingInfo fails the !!, and like a network error it yields an empty
     * BreakingInfo.
     */
    fun getBreakingInfo(): Single<BreakingInfo> {
        return ECShoppingAPIClient.getInstance().graphQLService
                .getBreakingInfo()
                .map { it.breakingInfo!! }
                .onErrorReturnItem(BreakingInfo())
    }

    /**
     * A missing campaign and a network error both yield Campaign.INVALID.
     */
    fun getCampaign(): Single<Campaign> {
        return ECShoppingAPIClient.getInstance().graphQLService
                .getCampaign()
                .map { it.campaign!! }
                .onErrorReturnItem(Campaign.INVALID)
    }

    /**
     * id and level go as strings, CategoryPathBuilder turns the response into a list, and errors
     * give an empty list. getSubCategory sends the same request but reads the category list
     * directly.
     */
    fun getCategoryPath(id: Int, level: Int): Single<List<Category>> {
        val body = GraphQLBodyBuilder()
                .add("id", id.toString())
                .add("level", level.toString())
                .build()
        val service = ECShoppingAPIClient.getInstance().graphQLService
        return service.getCategory(body)
                .map(CategoryPathBuilder)
                .onErrorReturnItem(emptyList())
    }

    /**
     * Requests the level-two ad for a category id on io; there is no fallback, so errors reach the
     * caller.
     */
    fun getCategoryL2Ad(id: String?): Single<CategoryL2Ad> {
        val body = GraphQLBodyBuilder()
                .add("id", id)
                .build()
        val service = ECShoppingAPIClient.getInstance().graphQLService
        return service.getCategoryL2Ads(body)
                .subscribeOn(Schedulers.io())
                .map { it.categoryL2Ad }
    }

    /**
     * Searches shop items in one category through the search library's data source: offset 0, hits
     * results, sorted by "-sales". BestSaleSearchListener receives the emitter and settles it.
     */
    fun getBestSaleProducts(cid: String, spaceId: String, @IntRange(from = 0) hits: Int): Single<MNCSearchResult> {
        // The Single settles when the data source calls back: a failure becomes an error.
        return Single.create<MNCSearchResult> { emitter ->
            val extraCriteria = MNCExtraCriteria().apply {
                put("cid", cid)
                put("property", "sas")
                put("searchTarget", "ecItem")
                put("offset", "0")
                // hits goes in as a string, so 10 becomes "10".
                put("hits", hits.toString())
                put("sort", "-sales")
            }

            val conditionData = MNCSearchConditionData().apply {
                this.extraCriteria = extraCriteria
                this.spaceId = spaceId
            }

            // A new data source is created for each subscription.
            MNCDefaultSrpDataSource().load(conditionData, BestSaleSearchListener(emitter))
        }
    }

    /**
     * Sends a device and session log only for a logged-in user with an active account; the other
     * cases give an IllegalStateException Completable. The data is built inside fromCallable, so
     * each subscription gets a new UUID and start time. Network errors become YDHTResult(null),
     * and ignoreElement completes whether or not the result passes InsertYDHTLogSuccessCheck, so
     * the Completable fails only in the two state cases.
     */
    fun insertYDHTLog(): Completable = if (ShpAccountManager.getInstance().isLogin) {
        val activeAccount = ShpAccountManager.getInstance().activeAccount
        if (activeAccount != null) {
            Single.fromCallable {
                val data = YDHTData()
                data.yuid = activeAccount.yid
                data.osVersion = Build.VERSION.RELEASE
                data.deviceBrand = Build.MANUFACTURER
                data.deviceModel = Build.MODEL
                data.identifer = UUID.randomUUID().toString()
                // Integer division of the milliseconds by 1000 gives whole seconds, truncated:
                // 12_345_678 ms becomes 12_345.
                data.sessionStartDate = System.currentTimeMillis() / 1000
                data.affiliate = PhoneUtils.INSTANCE.builtinType.affiliate
                data
            }.flatMap {
                // The data object is sent as its toString() text under ydhtDataInsert.
                val body = GraphQLBodyBuilder().add("ydhtDataInsert", it.toString()).build()
                ECShoppingAPIClient.getInstance().graphQLService.insertYDHTLog(ShpAccountManager.getInstance().fullCookies, body).onErrorReturnItem(YDHTResult(null))
            }.filter(InsertYDHTLogSuccessCheck).ignoreElement()
        } else {
            Completable.error(IllegalStateException("insertYDHTLog: cannot get YID"))
        }
    } else {
        Completable.error(IllegalStateException("insertYDHTLog: should not happen. not login"))
    }

    // endregion

    // region MAPI APIs

    fun getComboPackDescription(promotionId: String, viewCode: String?): Single<LongDescription> {
        // Fetches the long description of a promotion with type "PP" and the optional view code,
        // on io.
        return ECShoppingAPIClient.getInstance().mapiService
                .getPromotionLongDescription(promotionId, "PP", viewCode)
                .subscribeOn(Schedulers.io())
    }

    fun getComboPackProductDescriptions(promotionId: String, viewCode: String?): Single<PromotionProductsDescriptions> {
        // First page of 20 descriptions in RECOMMEND order. viewCode is added only when non-empty,
        // so null and "" both leave the key out.
        val params = mutableMapOf<String, String>().apply {
            put("offset", "0")
            put("limit", "20")
            put("sort", "RECOMMEND")
            if (!viewCode.isNullOrEmpty()) {
                put("viewCode", viewCode)
            }
        }

        return ECShoppingAPIClient.getInstance().mapiService
                .getPromotionProductsDescriptionV2(promotionId, "PP", params)
                .subscribeOn(Schedulers.io())
    }

    fun getComboPackDetail(promotionId: String, withDetail: Boolean, viewCode: String?): Single<PromotionDetail> {
        // Both keys are optional. With withDetail false and no viewCode the map is empty, and only
        // id and type are sent.
        val params = mutableMapOf<String, String>().apply {
            if (!viewCode.isNullOrEmpty()) {
                put("viewCode", viewCode)
            }

            if (withDetail) {
                put("expandFields", "longDescription,categories")
            }
        }

        return ECShoppingAPIClient.getInstance().mapiService
                .getPromotionDetail(
                        promotionId,
                        "PP",
                        params)
                .subscribeOn(Schedulers.io())
    }

    /**
     * General form of getComboPackDetail for any promotion type. expandFields are comma-joined, so
     * ["longDescription","categories"] becomes "longDescription,categories", and a null or empty
     * list leaves the key out.
     */
    fun getPromotionDetail(promotionId: String, promotionType: String, expandFields: List<String>?, viewCode: String?): Single<PromotionDetail> {
        val params = mutableMapOf<String, String>().apply {
            if (!expandFields.isNullOrEmpty()) {
                put("expandFields", expandFields.joinToString(","))
            }

            if (!viewCode.isNullOrEmpty()) {
                put("viewCode", viewCode)
            }
        }
        return ECShoppingAPIClient.getInstance().mapiService
                .getPromotionDetail(promotionId, promotionType, params)
                .subscribeOn(Schedulers.io())
    }

    /**
     * Requests a promotion's categories with both flags true, on io. promotionId may be null and
     * is passed through as it is.
     */
    fun getPromotionCategories(promotionId: String?): Single<PromotionCategories> {
        return ECShoppingAPIClient.getInstance().mapiService
                .getPromotionCategories(promotionId, true, true)
                .subscribeOn(Schedulers.io())
    }

    /**
     * Wraps the whole request object in a GraphQLBody; no cookies are sent.
     */
    fun getPromotionPackModule(request: PromotionPackModuleRequest): Single<PromotionsPackModule> {
        return ECShoppingAPIClient.getInstance().graphQLService
                .getPromotionPackModule(GraphQLBody(request))
                .subscribeOn(Schedulers.io())
    }

    fun getComboPackProducts(promotionId: String, withDetailDescription: Boolean, viewCode: String?): Single<PromotionProducts> {
        // Same first page of 20 RECOMMEND items as the descriptions call. expandFields always
        // names includedGifts, giftChoices and taxonomyPath, and adds detailDescription only when
        // asked, so true gives "includedGifts,giftChoices,taxonomyPath,detailDescription".
        val params = ArrayMap<String, String>().apply {
            put("offset", "0")
            put("limit", "20")
            put("sort", "RECOMMEND")

            if (!viewCode.isNullOrEmpty()) {
                put("viewCode", viewCode)
            }

            put("expandFields", mutableListOf<String>().apply {
                add("includedGifts")
                add("giftChoices")
                add("taxonomyPath")
                if (withDetailDescription) {
                    add("detailDescription")
                }
            }.joinToString(","))
        }

        return ECShoppingAPIClient.getInstance().mapiService
                .getPromotionProductsV2(promotionId, "PP", params)
                .subscribeOn(Schedulers.io())
    }

    /**
     * Paged product list for a promotion, always filtered to product status CART_BUY. The delivery
     * type, sort and category level are sent through toString().
     */
    fun getPromotionProducts(promotionId: String,
                             promotionType: String,
                             deliveryType: DeliveryType,
                             sortType: ECConstants.PromotionSortType,
                             offset: Int, limit: Int,
                             categoryLevel: ECConstants.CategoryLevel?,
                             categoryId: Int?, taxonomyId: Int?, viewCode: String?): Single<PromotionProducts> {
        val params = mutableMapOf<String, String>().apply {
            put("deliveryType", deliveryType.toString())
            put("offset", offset.toString())
            put("limit", limit.toString())
            put("sort", sortType.toString())
            put("productStatus", PromotionProductStatus.CART_BUY.toString())

            categoryLevel?.let {
                put("categoryLevel", it.toString())
            }

            // categoryId is sent whenever it is non-null, 0 included, unlike taxonomyId.
            categoryId?.let {
                put("categoryId", it.toString())
            }

            // taxonomyId is sent only when positive, but the taxonomyPath expansion below is added
            // whenever it is non-null. taxonomyId 0 therefore sends no taxonomyId yet still
            // expands taxonomyPath, while null does neither.
            if (taxonomyId != null && taxonomyId > 0) {
                put("taxonomyId", taxonomyId.toString())
            }

            if (!viewCode.isNullOrEmpty()) {
                put("viewCode", viewCode)
            }

            put("expandFields", mutableListOf<String>().apply {
                add("includedGifts")
                add("giftChoices")
                if (taxonomyId != null) {
                    add("taxonomyPath")
                }
            }.joinToString(","))
        }

        return ECShoppingAPIClient.getInstance().mapiService
                .getPromotionProductsV2(
                        promotionId,
                        promotionType,
                        params
                )
                .subscribeOn(Schedulers.io())
    }

    /**
     * Same GraphQL category query as getCategoryPath, but it returns the child list from
     * shoppingCategory. Missing data and errors both give an empty list.
     */
    fun getSubCategory(id: Int, level: Int): Single<List<Category>> {
        val body = GraphQLBodyBuilder()
                .add("id", id.toString())
                .add("level", level.toString())
                .build()
        val service = ECShoppingAPIClient.getInstance().graphQLService
        return service.getCategory(body)
                .map {
                    it.shoppingCategory?.category ?: emptyList()
                }
                .onErrorReturnItem(emptyList())
    }

    /**
     * Extracts the taxonomy list and runs TaxonomyCategoryPoster on success. The fallback comes
     * after doOnSuccess, so the empty list returned on error never reaches the poster.
     */
    fun getTaxonomyCategory(): Single<List<EgsTaxonomyCategory>> {
        val service = ECShoppingAPIClient.getInstance().graphQLService
        return service.getTaxonomyCategory()
                .map(TaxonomyCategoryExtractor)
                .doOnSuccess(TaxonomyCategoryPoster)
                .onErrorReturnItem(emptyList())
    }

    /**
     * Flattens the auction category response into single categories, keeps those passing
     * BrandRootCategoryFilter and returns the subCategories of the first match. No match gives an
     * empty list, and request errors reach the caller.
     */
    fun getAllBrands(): Single<List<ECCategoryEgs.Category>> {
        return ECShoppingAPIClient.getInstance().auctionService
                .getCategories(2)
                .flattenAsObservable { BrandCategoriesSelector(it) }
                .filter { BrandRootCategoryFilter(it) }
                .map { it.subCategories }
                .first(emptyList())
    }

    @SuppressLint("CheckResult")
    fun getNewlyMIPItems(): Single<List<DailyDealProduct>> {
        // Paging and the time window come from DealsApiParams for NEWLY_MIP; both times are sent
        // as strings.
        val dealParams = DealsApiParams(ECConstants.DealType.NEWLY_MIP)
        val body = GraphQLBodyBuilder()
                .add("offset", dealParams.offset)
                .add("limit", dealParams.count)
                .add("startTime", dealParams.startTime.toString())
                .add("endTime", dealParams.endTime.toString())
                .build()

        // flatMapIterable with a result selector: NewlyMIPPromotions picks the elements out of the
        // response, and NewlyMipItemMapper receives the whole response together with each element
        // to build one DailyDealProduct. The items are collected in order into a list, and errors
        // give an empty list.
        return ECShoppingAPIClient.getInstance().graphQLService
                .getPromotionList(body)
                .toObservable()
                .flatMapIterable({ NewlyMIPPromotions(it) }, { promotions, promotion -> NewlyMipItemMapper(promotions, promotion) })
                .toList()
                .onErrorReturnItem(emptyList())
    }

    /**
     * Reads the check-in points for a data key without inserting; insertCheckInPoints sends the
     * same query with insert true.
     */
    fun getCheckInPoints(dataKey: String): Single<CheckInPoints> {
        return getCheckInPoints(dataKey, false)
    }

    fun insertCheckInPoints(dataKey: String): Single<CheckInPoints> {
        return getCheckInPoints(dataKey, true)
    }

    /**
     * Shared request: dataKey, the fields from appendProperty and the insert flag, sent with the
     * account cookies. CheckInPointsMapper maps the result, and any error becomes
     * CheckInPoints.NOT_FOUND.
     */
    private fun getCheckInPoints(dataKey: String, insert: Boolean): Single<CheckInPoints> {

        val body = GraphQLBodyBuilder()
                .add("dataKey", dataKey)
                .appendProperty()
                .add("insert", insert)
                .build()
        return ECShoppingAPIClient.getInstance().graphQLService.getCheckInPoints(ShpAccountManager.getInstance().fullCookies, body).subscribeOn(Schedulers.io())
                .map(CheckInPointsMapper)
                .onErrorReturnItem(CheckInPoints.NOT_FOUND)
    }

    /**
     * Requests personal brands from offset 0 up to limit with the account cookies, on io.
     */
    fun getRecommendedFlagshipStores(@IntRange(from = 0) limit: Int): Single<List<FlagshipStore>> {
        val body = GraphQLBodyBuilder()
                .add("offset", 0)
                .add("limit", limit)
                .build()
        return ECShoppingAPIClient.getInstance().graphQLService
                .getPersonalBrands(ShpAccountManager.getInstance().fullCookies, body)
                .subscribeOn(Schedulers.io())
                .map {
                    // Null data gives an empty list, the same as a network error.
                    it.flagshipStores ?: listOf()
                }
                .onErrorReturnItem(listOf())
    }

    /**
     * Flattens the brand list and keeps only entries passing TodayFlagshipStoreValidity. A null
     * list and any error both give an empty list.
     */
    fun getTodayFlagshipStores(): Single<List<TodayFlagshipStore>> {
        return ECShoppingAPIClient.getInstance().graphQLService
                .getTodayBrands()
                .map { it.brands ?: emptyList() }
                .flatMapObservable {
                    Observable.fromIterable(it)
                }
                .filter(TodayFlagshipStoreValidity)
                .toList()
                .onErrorReturnItem(emptyList())
    }

    /**
     * A null or empty moduleId fails at once with IllegalArgumentException.
     */
    fun getFlagshipStore(moduleId: String?): Single<FlagshipStore> {
        if (moduleId.isNullOrEmpty()) {
            return Single.error(IllegalArgumentException("moduleId is invalid"))
        }

        val body = GraphQLBodyBuilder()
                .add("moduleIds", moduleId)
                .build()
        return ECShoppingAPIClient.getInstance().graphQLService
                .getBrands(body)
                .map {
                    it.flagshipStores ?: listOf()
                }
                .map {
                    // Only the first brand is used; an empty list fails the Single.
                    it.first()
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Same search as getBestSaleProducts but scoped to one store id with the store-search flags
     * set, and reduced to the product list of the result.
     */
    fun getFlagshipStoreHotSale(
        flagshipCategoryId: String,
        spaceId: String,
        @IntRange(from = 0) hits: Int
    ): Single<List<MNCProduct>> {
            // The Single settles when the data source calls back: a failure becomes an error.
            return Single.create<MNCSearchResult> { emitter ->
                val extraCriteria = MNCExtraCriteria().apply {
                    put("storeIds", flagshipCategoryId)
                    put("property", "sas")
                    put("isStoreSearch", "1")
                    put("isShoppingStoreSearch", "1")
                    put("searchTarget", "ecItem")
                    put("offset", "0")
                    put("hits", hits.toString())
                    put("sort", "-sales")
                }

                val conditionData = MNCSearchConditionData().apply {
                    this.extraCriteria = extraCriteria
                    this.spaceId = spaceId
                }

                // HotSaleSearchListener receives the emitter and settles it.
                MNCDefaultSrpDataSource().load(conditionData, HotSaleSearchListener(emitter))
            }
            .map(MNCSearchResult::products)
    }

    fun getFlashSaleProduct(searchProductId: String): Single<ECFlashSaleActivities.Product> {
        // isDraft is 1 only when ECShoppingApplication.isDebugOrDogfood and the flash-sale draft
        // preference are both true, and 0 otherwise.
        val isDraft = if (ECShoppingApplication.isDebugOrDogfood && PreferenceUtils.isFlashSaleDraftEnabled) 1 else 0
        return ECShoppingAPIClient.getInstance().flashSaleAPIService.getFlashSaleProduct(searchProductId, isDraft)
    }

    /**
     * Same draft rule as getFlashSaleProduct; pageSize and the constant 1 are passed through to
     * the service.
     */
    fun getFlashSaleActivities(pageSize: Int): Single<ECFlashSaleActivities> {
        val isDraft = if (ECShoppingApplication.isDebugOrDogfood && PreferenceUtils.isFlashSaleDraftEnabled) 1 else 0
        return ECShoppingAPIClient.getInstance().flashSaleAPIService.getFlashSaleActivities(pageSize, 1, isDraft)
    }

    /**
     * First step of the buy flow: gets a wssid for the account cookies.
     */
    private fun getFlashSaleWssid(): Single<ECFlashSaleWssid> {
        val authToken = ShpAccountManager.getInstance().fullCookies
        return ECShoppingAPIClient.getInstance().flashSaleAPIService.getFlashSaleWssid(authToken)
    }

    /**
     * Chains the two flash-sale calls, feeding the wssid from the first into the token request. A
     * response without a wssid fails the !! with a NullPointerException, and errors from either
     * step reach the caller.
     */
    fun getFlashSaleBuyToken(productId: String): Single<ECFlashSaleBuyToken> {
        return getFlashSaleWssid()
                .flatMap {
                    getFlashSaleBuyToken(it.wssid!!, productId)
                }
    }

    /**
     * Fetches a membership crumb on io; a missing crumb fails the !!.
     */
    private fun getMembershipCrumb(): Single<String> = ECShoppingAPIClient.getInstance()
            .membershipService
            .getCrumb(ShpAccountManager.getInstance().fullCookies)
            .subscribeOn(Schedulers.io())
            .map { it.crumb!! }

    /**
     * Two-step membership action: the crumb is fetched first and then sent with the app id in the
     * JSON body of doAction. A failure in either step, a missing crumb included, yields
     * ActionResult.NOT_FOUND.
     */
    fun doAction(actionType: String?): Single<ActionResult> {
        return getMembershipCrumb()
            .subscribeOn(Schedulers.io())
            .flatMap {
                ECShoppingAPIClient.getInstance()
                        .membershipService
                        .doAction(ShpAccountManager.getInstance().fullCookies,
                                actionType,
                                JsonObject().apply {
                                    addProperty("appId", MEMBERSHIP_APP_ID)
                                    addProperty("crumb", it)
                                })
            }
            .onErrorReturnItem(ActionResult.NOT_FOUND)
    }

    /**
     * Dry-run form: the body carries only the app id and no crumb is fetched. Errors give
     * NOT_FOUND.
     */
    fun doActionDryRun(actionType: String): Single<ActionResult> {
        val body = JsonObject()
        body.addProperty("appId", MEMBERSHIP_APP_ID)
        return ECShoppingAPIClient.getInstance()
                .membershipService
                .doActionDryRun(ShpAccountManager.getInstance().fullCookies, actionType, body)
                .subscribeOn(Schedulers.io())
                .onErrorReturnItem(ActionResult.NOT_FOUND)
    }

    /**
     * The last flag is passed as the string "true". Errors give Challenge.NOT_FOUND; placing
     * onErrorReturnItem before subscribeOn does not change that.
     */
    fun getChallenge(actionType: String): Single<Challenge> {
        return ECShoppingAPIClient.getInstance()
                .membershipService
                .getChallenge(ShpAccountManager.getInstance().fullCookies, actionType, MEMBERSHIP_APP_ID, "true")
                .onErrorReturnItem(Challenge.NOT_FOUND)
                .subscribeOn(Schedulers.io())
    }

    /**
     * Errors give Kimochi.NOT_FOUND.
     */
    fun getKimochi(): Single<Kimochi> {
        return ECShoppingAPIClient.getInstance()
                .membershipService
                .getKimochi(ShpAccountManager.getInstance().fullCookies, MEMBERSHIP_APP_ID)
                .subscribeOn(Schedulers.io())
                .onErrorReturnItem(Kimochi.NOT_FOUND)
    }

    /**
     * A cached ATos is reused only when it is agreed; otherwise the cache is cleared and the
     * service is asked again. The fresh value is cached even when not agreed, but the next call
     * still refetches until it is agreed. Errors give NOT_FOUND and leave the cache empty.
     */
    fun getATos(): Single<ATos> {
        val cached = aTos
        if (cached != null && cached.isAgreed) {
            return Single.just(cached)
        }
        clearATos()
        return ECShoppingAPIClient.getInstance()
                .membershipService
                .getATos(ShpAccountManager.getInstance().fullCookies, MEMBERSHIP_APP_ID)
                .subscribeOn(Schedulers.io())
                .doOnSuccess { aTos = it }
                .onErrorReturnItem(ATos.NOT_FOUND)
    }

    /**
     * A cached ATos is reused when its URL is available. Otherwise the fetched value is cached,
     * and a value without a URL empties the Maybe, so toSingle fails with NoSuchElementException.
     * That error and any network error both end as "", so the caller sees "" whenever no URL is
     * available.
     */
    fun getATosUrl(): Single<String> {
        val cached = aTos
        if (cached != null && cached.isUrlAvailable) {
            return Single.just(cached.url)
        }

        return ECShoppingAPIClient.getInstance()
                .membershipService
                .getATos(ShpAccountManager.getInstance().fullCookies, MEMBERSHIP_APP_ID)
                .subscribeOn(Schedulers.io())
                .doOnSuccess { aTos = it }
                .filter { aTos -> aTos.isUrlAvailable }
                .toSingle()
                .map { aTos -> aTos.url!! }
                .onErrorReturnItem("")
    }

    /**
     * Shared by logout, refreshUserStatus and getATos to force the next getATos call to the
     * network.
     */
    private fun clearATos() {
        aTos = null
    }

    /**
     * Builds the redeem-data address from WebConstants.URL_FORMAT_INJECT_MDYSD and the URL-encoded
     * target, fetches it with the account cookie and parses the text with
     * ECMyAccountRedeemData.parseData. It is marked for worker threads because
     * sendShoppingAuthRequest applies no scheduler.
     */
    @WorkerThread
    fun getMyAccountRedeemData(): Single<ECMyAccountRedeemData> {
        val ajaxUrl = "https://m.shop.example/myaccount/ajax/redeemData"
        val url = String.format(WebConstants.URL_FORMAT_INJECT_MDYSD, Uri.encode(ajaxUrl))

        return sendShoppingAuthRequest(url).map {
            ECMyAccountRedeemData.parseData(it)
        }
    }

    /**
     * Plain OkHttp GET outside the service layer, sent through
     * ShpHttpClientRegistry.httpClientForAuth with the cookie string and no-cache headers.
     * fromCallable runs the blocking execute() on the subscribing thread. The use blocks close the
     * body and the response after reading; an IOException is printed and control falls through to
     * the null return.
     */
    private fun sendShoppingAuthRequest(url: String): Single<String> {
        return Single.fromCallable {
            val request = Request.Builder()
                    .header("Cookie", ShpAccountManager.getInstance().fullCookies)
                    .addHeader("Cache-Control", "no-cache, no-transform")
                    .addHeader("Accept", "*/*")
                    .url(url)
                    .build()

            try {
                val response = ShpHttpClientRegistry.httpClientForAuth.newCall(request).execute()
                response.use {
                    val body = it.body
                    body?.use { body ->
                        return@fromCallable body.string()
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return@fromCallable null
        }
    }

    /**
     * Cache-first: a cached value is returned without a request, and a fetched value is posted to
     * the cache LiveData. Errors reach the caller and nothing is posted.
     */
    fun getProductPromises(): Single<ProductPromises> {
        ECDataCacheManager.getInstance().productItemPromisesLiveData.value?.let {
            return Single.just(it)
        }
        return ECShoppingAPIClient.getInstance().graphQLService
                .getProductPromises()
                .doOnSuccess {
                    ECDataCacheManager.getInstance().productItemPromisesLiveData.postValue(it)
                }
    }

    /**
     * The allowed categories are cached as JSON text in preferences, and a non-empty cache that
     * parses is returned without a request. From the network, the first category of the response
     * is returned and written back as JSON. A null or empty category list fails the Single, and
     * nothing is stored.
     */
    fun getSimilarProductAllowedCategoryList(): Single<SimilarItemCategories.ItemCategory> {
        val cacheString = PreferenceUtils.getSimilarProductAllowedCategoriesCacheString()
        if (!cacheString.isNullOrEmpty()) {
            try {
                val itemCategory = Gson().fromJson(cacheString, SimilarItemCategories.ItemCategory::class.java)
                return Single.just(itemCategory)
            } catch (e: JsonSyntaxException) {
                // broken cache, load from remote instead
            }
        }

        return ECShoppingAPIClient.getInstance().graphQLService
                .getSimilarItemCategories()
                .map { it.categories!!.first() }
                .doOnSuccess { result ->
                    PreferenceUtils.setSimilarProductAllowedCategoriesCacheString(Gson().toJson(result))
                }
    }

    /**
     * id, offset and limit go straight into the body, with no cookies and no error fallback.
     */
    fun getNSMProducts(id: String?, offset: Int, limit: Int): Single<NSMProducts> {
        val body = GraphQLBodyBuilder()
                .add("id", id)
                .add("offset", offset)
                .add("limit", limit)
                .build()
        return ECShoppingAPIClient.getInstance().graphQLService
                .getNSMProducts(body)
    }

    /**
     * Fails with IllegalArgumentException when the user is logged out. The request carries the
     * product id, the fixed PROPERTY_ID and the category levels. A response whose message is null
     * or empty empties the Maybe, so toSingle fails with NoSuchElementException instead of
     * emitting.
     */
    fun getProductMsg(productId: String, taxonomyCateLv2: String, taxonomyLv3: String?, taxonomyLv4: String?): Single<ProductMsgData> {
        if (!ShpAccountManager.getInstance().isLogin) {
            return Single.error(IllegalArgumentException("account is null"))
        }

        val bodyBuilder = GraphQLBodyBuilder()
                .add("gdId", productId)
                .add("propertyId", PROPERTY_ID)

        bodyBuilder.add("cateLv2", taxonomyCateLv2)

        // cateLv3 and cateLv4 are added only when non-null, while cateLv2 is always sent.
        taxonomyLv3?.let {
            bodyBuilder.add("cateLv3", taxonomyLv3)
        }

        taxonomyLv4?.let {
            bodyBuilder.add("cateLv4", taxonomyLv4)
        }

        return ECShoppingAPIClient.getInstance().graphQLService
                .getProductMsg(ShpAccountManager.getInstance().fullCookies, bodyBuilder.build())
                .map { it.productMsg.data }
                .filter {
                    !it.message.isNullOrEmpty()
                }
                .toSingle()
    }

    /**
     * The field list is fixed. extraFields are comma-joined, so ("a", "b") becomes "a,b" and no
     * extras become "". ProductBundlesMapper maps the response, and errors reach the caller.
     */
    fun getProductBundles(productId: String, vararg extraFields: String): Single<Product> {

        val pathValue = GraphQLBodyBuilder()
                .add("id", productId)
                .add("fields", "+detailDescription,+productBundleAddOns,+images,+specialTags")
                .add("extra", extraFields.joinToString(","))
                .build()

        return ECShoppingAPIClient.getInstance()
                .graphQLApiService
                .getProductBundle(ShpAccountManager.getInstance().fullCookies, pathValue)
                .map(ProductBundlesMapper)
    }

    /**
     * Fetches a product with only the detailDescription field through the token-carrying MAPI
     * service, passing an empty map for the remaining parameters.
     */
    fun getProductRawHtml(productId: String): Single<Product> {
        return ECShoppingAPIClient.getInstance()
                .mapiServiceWithToken
                .getProductBundles(ShpAccountManager.getInstance().fullCookies,
                        productId,
                        "detailDescription",
                        emptyMap())
    }

    /**
     * excludeEgsDraft is "0" when ECShoppingApplication.isDebugOrDogfood is true and "1"
     * otherwise. CategoryWithChildrenMapper maps the result, and errors give NOT_FOUND.
     */
    fun getCategoryWithChildren(l2CategoryId: String): Single<CategoryWithChildren> {
        val body = GraphQLBodyBuilder()
                .add("id", l2CategoryId)
                .add("excludeEgsDraft", if (ECShoppingApplication.isDebugOrDogfood) {
                    "0"
                } else {
                    "1"
                })
                .build()
        return ECShoppingAPIClient.getInstance()
                .graphQLService.getCategoryWithChildren(body).subscribeOn(Schedulers.io())
                .map(CategoryWithChildrenMapper)
                .onErrorReturnItem(CategoryWithChildren.NOT_FOUND)
    }

    /**
     * A property getter, so each read builds a new Single. When isDebugOrDogfood and the force
     * preference are both true, a VVIP status is returned without a request. Otherwise the EC
     * token is read on Dispatchers.IO, defaulting to "", and that read is retried up to
     * MAX_NUM_RETRIES times on error, so at most four attempts. The token is then sent with the
     * cookies; a null vvipStatus and any error both give NOT_FOUND.
     */
    val vvipStatus: Single<VVIPStatus> get() {
        return if (ECShoppingApplication.isDebugOrDogfood && PreferenceUtils.isVVIPForceEnabled()) {
            Single.just(VVIPStatus.createVVIP()) // Force to be VVIP.
        } else {
            rxSingle(Dispatchers.IO) {
                val authToken = shpTokenManager.getECToken(false)?.token ?: ""
                return@rxSingle authToken
            }.retry(MAX_NUM_RETRIES)
                    .flatMap { authToken ->
                        return@flatMap ECShoppingAPIClient.getInstance()
                                .graphQLService
                                .getVIPStatus(ShpAccountManager.getInstance().fullCookies,
                                        GraphQLBodyBuilder().add("authToken", authToken).build())
                    }.map {
                        it.vvipStatus ?: VVIPStatus.NOT_FOUND
                    }.onErrorReturnItem(
                            VVIPStatus.NOT_FOUND
                    )
        }
    }

    // endregion

    companion object {

        /**
         * Log tag for this class's debug messages.
         */
        private const val TAG = "ECShoppingClient"
        /**
         * The one shared instance. It is volatile so that the unlocked first read in getInstance
         * sees a fully constructed object.
         */
        @Volatile
        private var sShoppingClient: ECShoppingClient? = null

        /**
         * The getter is exposed to Java as instance(), separate from the getInstance() method
         * below.
         */
        @get:JvmName("instance")
        val instance: ECShoppingClient
            get() = getInstance()

        /**
         * Double-checked locking: a field that is already set is returned without locking.
         * Otherwise the lock is taken on ECStoreClient's class object and the field is checked
         * again, so concurrent first calls create only one instance. Construction runs init, which
         * registers the account listener.
         */
        @JvmStatic
        fun getInstance(): ECShoppingClient {
            return sShoppingClient ?: synchronized(ECStoreClient::class.java) {
                sShoppingClient ?: ECShoppingClient().also {
                    sShoppingClient = it
                }
            }
        }

        /**
         * Coupon status values accepted by MyCouponStatus and sent to the coupon services.
         */
        const val MY_COUPON_ALL = "ALL"
        const val MY_COUPON_DEACTIVATED = "DEACTIVATED"
        const val MY_COUPON_OUTDATED = "OUTDATED"
        const val MY_COUPON_STOPPED = "STOPPED"
        const val MY_COUPON_NEVER_REDEEMED = "NEVER_REDEEMED"
        const val MY_COUPON_PARTIALLY_REDEEMED = "PARTIALLY_REDEEMED"
        const val MY_COUPON_TOTALLY_REDEEMED = "TOTALLY_REDEEMED"
        const val MY_COUPON_PREDATED = "PREDATED"
        /**
         * Filter profiles accepted by CouponFilterProfile for getCouponsByProduct.
         */
        const val COUPON_FILTER_PROFILE_USER = "USER"
        const val COUPON_FILTER_PROFILE_SEARCH = "SEARCH"

        /**
         * Upper bound for the getMyCoupons limit, used both in the IntRange check and in the
         * runtime cap, and the page size of the unused and redeemed coupon fetches.
         */
        const val MY_COUPON_CHECK_LIMIT = 100

        /**
         * Sent comma-joined as "ALL,APP" by the acquirable and per-product coupon calls.
         */
        private val TAGS = listOf("ALL", "APP")
        /**
         * Sent as the app id with every membership service call.
         */
        private const val MEMBERSHIP_APP_ID = "YOUR_MEMBERSHIP_APP_ID"
        /**
         * Sent as propertyId by getProductMsg.
         */
        private const val PROPERTY_ID = "644506"
        /**
         * Long because RxJava's retry(times) takes a Long; vvipStatus retries the token read this
         * many times.
         */
        private const val MAX_NUM_RETRIES: Long = 3
    }

    /**
     * Source-only: lint checks that an annotated string argument is one of the coupon status
     * constants, while at run time any string passes.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(MY_COUPON_ALL, MY_COUPON_DEACTIVATED, MY_COUPON_OUTDATED, MY_COUPON_STOPPED, MY_COUPON_NEVER_REDEEMED, MY_COUPON_PARTIALLY_REDEEMED, MY_COUPON_TOTALLY_REDEEMED, MY_COUPON_PREDATED)
    annotation class MyCouponStatus

    /**
     * Source-only: lint limits the annotated argument to the two filter profile constants.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(COUPON_FILTER_PROFILE_SEARCH, COUPON_FILTER_PROFILE_USER)
    annotation class CouponFilterProfile
}

/*
 * Wraps the shopping backends (REST services, the GraphQL service and the search data source) in
 * suspend functions and cold Flows, so the app shares one client for them. Most calls read the
 * signed-in account's cookies from ShpAccountManager and take a service from ShpShoppingApiClient.
 * Many of them turn failures or missing data into NOT_FOUND, EMPTY or default objects instead of
 * throwing. The singleton keeps aTos and userTargeting in volatile fields, and it pushes carts,
 * coupons, credit card ads and product promises into ShpDataCacheManager live data. It registers
 * itself as an account listener when it is created, so a login launches refreshUserStatus on
 * mainScope and a logout clears the cached state.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.ArrayMap
import androidx.annotation.IntRange
import androidx.annotation.WorkerThread
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.composable.ShpVipState
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpAddProductInfo
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpDealsApiParams
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.gson.ShpGsonRegistry
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpATos
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpActionResult
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpChallenge
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpKimochi
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpBestSellers
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpBreakingInfo
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCampaign
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCartCount
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategory
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategoryL2Ad
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategoryWithChildren
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCollectionSellerList
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCollectionSellerType
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCoverImage
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCreditCardAd
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDailyDealProduct
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDsCategoryTab
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDsCategoryTabFilter
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpEgsTaxonomyCategory
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpNightTimeSales
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpNsmProducts
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductMsgData
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductPromises
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpPromoCovers
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpSimilarItemCategories
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTodayFlagship
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpUserTargeting
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpWishLists
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAcquireCouponStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAppVersions
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpBrandList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponAppliedProductImages
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCreditCardAds
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCurrentStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDealPromotionType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDeliveryType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleBuyToken
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleWssid
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpMyAccountRedeemData
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductCouponList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductExtra
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductExtra.SubProductType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionCategories
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionPackModuleRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProductStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProducts
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionsPackModule
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRedeemPointCampaignsResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpVipStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpYdhtData
import com.yahoo.mobile.client.android.ecshopping.network.util.ShpPredicate
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.util.ShpDeepLinkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpGqlShoppingException
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpPhoneUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.monocle.criteria.MNCExtraCriteria
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.network.MNCDefaultSrpDataSource
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.share.logging.Log
import java.io.IOException
import java.security.InvalidParameterException
import java.util.HashMap
import java.util.UUID
import javax.security.auth.login.LoginException
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

/**
 * Created only through the companion's instance getter. As an ECSuperAccountStatusListener it
 * receives onLoggedIn and onLoggedOut for the life of the process, because nothing in this class
 * undoes the registration made in init.
 */
class ShpShoppingClient : ECSuperAccountStatusListener {

    /**
     * MainScope runs launched work on the main dispatcher under a supervisor job, so one failing
     * refresh in refreshUserStatus or acquireCoupon does not cancel the others. Nothing in this
     * class cancels the scope.
     */
    private val mainScope: CoroutineScope = MainScope()

    /**
     * Holds the last terms data from getATos or getATosUrl. It is written from IO-dispatched
     * onEach steps and read on other threads, hence Volatile. getATos reuses it only while
     * isAgreed is true, and logout or refreshUserStatus set it back to null.
     */
    @Volatile
    private var aTos: ShpATos? = null

    /**
     * Cache for getUserTargeting(forceUpdateToken). A null value means nothing has been fetched
     * since startup, since logout or since the last refreshUserStatus.
     */
    @Volatile
    private var userTargeting: ShpUserTargeting? = null

    /**
     * Reads the cache only and sends no request, so it returns null until
     * getUserTargeting(forceUpdateToken) has completed once for the current account.
     */
    fun getUserTargeting(): ShpUserTargeting? {
        return userTargeting
    }

    /**
     * The equality check only skips writing an equal value. A null from the server still replaces
     * a cached object, so the cache mirrors the last response.
     */
    private fun updateUserTargeting(newUserTargeting: ShpUserTargeting?) {
        if (userTargeting != newUserTargeting) {
            userTargeting = newUserTargeting
        }
    }

    /**
     * Resolved on first use, so building the client does not touch the token manager.
     */
    private val shpTokenManager: ShpTokenManager by lazy {
        ShpTokenManager.getInstance()
    }

    /**
     * Any exception from the call, from the network or from parsing, becomes null.
     * getFreshWishlistProductIds treats that null the same way as being signed out.
     */
    private suspend fun getWishlistProductIdsSAS(): ShpWishLists? {
        val fullCookies = ShpAccountManager.instance.fullCookies
        return runCatching {
            ShpShoppingApiClient.instance.collectionAPIService
                .dumpProductIds(fullCookies)
        }.getOrNull()
    }

    /**
     * Nothing is requested until the flow is collected, and each collection runs
     * collectFlashSaleWssid again. getFlashSaleBuyToken chains from this flow.
     */
    private fun getFlashSaleWssid(): Flow<ShpFlashSaleWssid>  {
        return flow {
            collectFlashSaleWssid()
        }
    }

    /**
     * A null response from getCrumb emits nothing, so the flow completes empty. A response whose
     * crumb is null maps to an empty string. The request runs on IO while the mapping runs in the
     * collector's context.
     */
    private fun getMembershipCrumb(): Flow<String> {
        val flow = flow {
            ShpShoppingApiClient.instance.membershipService.getCrumb(ShpAccountManager.instance.fullCookies)?.also {
                emit(it)
            }
        }.flowOn(Dispatchers.IO)
        return flow.map { shpMembershipCrumb ->
            shpMembershipCrumb.crumb.orEmpty()
        }
    }

    // Only a 204 response counts as success
    @Throws(LoginException::class)
    private suspend fun runCollectionPostOrDeleteApi(
        sellerId: String,
        apiFunction: suspend (String, String) -> Response<ResponseBody>
    ): Boolean {
        // The checks run in this order, so a signed-out user gets LoginException even with an
        // empty seller id. InvalidParameterException is thrown only for a signed-in user with an
        // empty id or empty cookies.
        if (!ShpAccountManager.instance.isLogin) {
            throw LoginException("user isn't login")
        }

        if (sellerId.isEmpty())
            throw InvalidParameterException("storeId is null or empty")

        val cookie = ShpAccountManager.instance.fullCookies
        if (cookie.isEmpty())
            throw InvalidParameterException("authToken/cookie is null or empty")

        // apiFunction receives the cookie first and the seller id second, and the function
        // references passed by addSellerToCollection and removeSellerFromCollection are bound in
        // that order. Exceptions it throws reach the caller unchanged, and a 200 also yields
        // false.
        val result = apiFunction.invoke(cookie, sellerId)
        return result.code() == 204
    }

    /**
     * Reads the error body as a string, which consumes it, and parses that into ShpResult. A
     * missing body or an IOException while reading returns null, so the caller can fall back to
     * its own message.
     */
    private fun buildEcResultFromErrorBody(response: Response<ResponseBody>): ShpResult? {
        try {
            val errorBody = response.errorBody()
            if (errorBody != null) {
                val str = errorBody.string()
                return GsonDataModel.parse(str, ShpResult::class.java)
            }
        } catch (ex: IOException) {
            Log.getStackTraceString(ex)
        }

        return null
    }

    /**
     * Maps the HTTP status of a collection add or delete call to a ShpResult. 204 sets message
     * "OK" and leaves error unset. 400, 401 and 403 get an error with that code and a fixed text,
     * and 500 prefers the server's error body. Any other code, for example 200 or 404, gets
     * "Unknown Error" with the real code. The success body is never read.
     */
    private fun buildResultForUpdateCollectionResponse(response: Response<ResponseBody>): ShpResult {
        var ecResult = ShpResult()

        when (response.code()) {
            204 -> ecResult.message = "OK"

            400 -> {
                var error = ShpResult.Error()
                error.code = 400
                error.message = "Bad Request"
                ecResult.error = error
            }

            401 -> {
                var error = ShpResult.Error()
                error.code = 401
                error.message = "Unauthorized"
                ecResult.error = error
            }

            403 -> {
                var error = ShpResult.Error()
                error.code = 403
                error.message = "Forbidden"
                ecResult.error = error
            }

            500 -> {
                // The parsed server result replaces ecResult as a whole, so its message and error
                // come from the server. Only an unreadable or absent body produces the generic 500
                // error below.
                val errResult = buildEcResultFromErrorBody(response)
                if (errResult != null) {
                    ecResult = errResult
                } else {
                    var error = ShpResult.Error()
                    error.code = 500
                    error.message = "Server Error"
                    ecResult.error = error
                }
            }

            else -> {
                var error = ShpResult.Error()
                error.code = response.code()
                error.message = "Unknown Error"
                ecResult.error = error
            }
        }

        return ecResult
    }

    /**
     * Runs acquireCouponStatus once and returns the first value. The catch sits before onEach, so
     * a value emitted by handleAcquireCouponError also passes through the availability check. If
     * neither step emits, first() throws NoSuchElementException. When the coupon is available, the
     * unused-coupon list is refreshed in a separate mainScope job, so the return does not wait for
     * that refresh.
     */
    suspend fun acquireCoupon(campaignId: String, viewCode:String? = null ): ShpAcquireCouponStatus {
        return flow {
            acquireCouponStatus(campaignId, viewCode.orEmpty())
        }
            .catch { error ->
                handleAcquireCouponError(error, campaignId)
            }.onEach {
                it.isAvailable.let{ isAvailable ->
                    if (isAvailable) {
                        mainScope.launch {
                            fetchMyUnusedCouponsSafely()
                        }
                    }
                }
            }.first()
    }

    /**
     * Re-emits each string from sendShoppingAuthRequestFlow with null turned into an empty string,
     * so the mapper in getMyAccountRedeemData receives non-null text.
     */
    private fun sendShoppingAuthRequest(url: String): Flow<String> {
        return flow {
            sendShoppingAuthRequestFlow(url).collect { emit(it.orEmpty()) }
        }

    }

    /**
     * Builds the body {"products":[main, add-ons...]}. The main product gets a key for every
     * TYPE_INT or TYPE_STRING predicate, other types are skipped, and then each non-empty sub-list
     * from addProductInfo is added. For example, a predicate id=5 with a bundleAddonList of [7, 8]
     * gives three entries: the main product, {"id":7,"quantity":1} and {"id":8,"quantity":1}.
     */
    @Throws(JSONException::class)
    private fun generateInsertProductJsonString(
        dataList: List<ShpPredicate>,
        addProductInfo: ShpAddProductInfo?
    ): String {
        val jsonObject = JSONObject()
        val arrayRequest = JSONArray()

        val product = JSONObject()

        for (predicate in dataList) {
            when (predicate.type) {
                ShpPredicate.TYPE.TYPE_INT -> product.put(
                    predicate.key,
                    predicate.intValue
                )

                ShpPredicate.TYPE.TYPE_STRING -> product.put(
                    predicate.key,
                    predicate.stringValue
                )

                else -> {}
            }
        }

        // A null addProductInfo leaves the main product with only its predicate keys. Each key
        // below is written only when generateJsonArrayByListType returns a non-null array, which
        // needs a non-empty list and no JSON error.
        if (addProductInfo != null) {
            var subList: JSONArray?

            //init product spec data
            subList = generateJsonArrayByListType(
                ShpProductExtra.SubProductType.SPEC,
                addProductInfo.specList, null
            )
            if (subList != null) {
                product.put("spec_list", subList)
            }

            //init product addon data
            subList = generateJsonArrayByListType(
                ShpProductExtra.SubProductType.ADDON,
                addProductInfo.addonList, null
            )

            if (subList != null) {
                product.put("addon_list", subList)
            }

            //init product gift data
            subList =
                generateJsonArrayByListType(
                    ShpProductExtra.SubProductType.GIFT,
                    addProductInfo.giftList,
                    addProductInfo.giftSpecMap
                )

            if (subList != null) {
                product.put("gift_list", subList)
            }

            //init product selected gift data
            subList =
                generateJsonArrayByListType(
                    ShpProductExtra.SubProductType.SELECTED_GIFT,
                    addProductInfo.selectedGiftList,
                    addProductInfo.giftSpecMap
                )
            if (subList != null) {
                product.put("selected_gift_list", subList)
            }

            // init variant group data
            subList = generateJsonArrayByListType(
                ShpProductExtra.SubProductType.VARIANTS,
                addProductInfo.variantsList,
                null
            )

            subList?.also {
                product.put("variants", subList)
            }
        }
        arrayRequest.put(product)

        // Bundle add-ons become separate top-level products with quantity 1 rather than nested
        // keys. A null addProductInfo falls back to an empty list, so the loop is skipped.
        for (id in addProductInfo?.bundleAddonList ?: emptyList()) {
            val addonProduct = JSONObject()
            addonProduct.put("id", id)
            addonProduct.put("quantity", 1)
            arrayRequest.put(addonProduct)
        }

        jsonObject.put("products", arrayRequest)
        return jsonObject.toString()
    }

    /**
     * Returns null for a null or empty list, so the caller leaves the key out. SPEC and VARIANTS
     * treat the first element as the main id and nest the second only when the list has exactly
     * two elements: [3, 9] gives [{"id":3,"spec_list":[{"id":9}]}], while [3, 9, 10] gives
     * [{"id":3}]. ADDON makes one {"id"} object per element. A JSONException discards the whole
     * array and returns null.
     */
    private fun <T> generateJsonArrayByListType(
        type: ShpProductExtra.SubProductType,
        list: List<T>?,
        giftSpecMap: HashMap<Int, Int>?
    ): JSONArray? {
        val tempList = list ?: emptyList()
        if (tempList.isEmpty()) {
            return null
        }
        val returnObject = JSONArray()
        val datas = JSONObject()
        try {
            when (type) {
                SubProductType.SPEC -> {
                    //first one is main product id
                    datas.put("id", tempList.first())
                    if (tempList.size == 2) {
                        val specList = JSONArray()
                        val data = JSONObject()
                        data.put("id", tempList[1])
                        specList.put(data)
                        datas.put("spec_list", specList)
                    }
                    returnObject.put(datas)
                }

                SubProductType.ADDON -> {
                    for (addon in tempList) {
                        val data = JSONObject()
                        data.put("id", addon)
                        returnObject.put(data)
                    }
                }

                // Gifts and selected gifts share one shape. With giftSpecMap {12: 99}, the list
                // [11, 12] becomes [{"id":11},{"id":12,"spec_list":[{"id":99}]}]. The Int cast
                // runs only when a map is given, so the elements must be Int in that case; only
                // JSONException is caught here, so a ClassCastException would reach the caller.
                SubProductType.GIFT, SubProductType.SELECTED_GIFT -> {
                    for (gift in tempList) {
                        val giftData = JSONObject()
                        giftData.put("id", gift)
                        //if some gift has spec, you shall add another for it
                        if (giftSpecMap != null && giftSpecMap.containsKey(gift as Int)) {
                            val specList = JSONArray()
                            val specData = JSONObject()
                            specData.put("id", giftSpecMap[gift])
                            specList.put(specData)
                            giftData.put("spec_list", specList)
                        }
                        returnObject.put(giftData)
                    }
                }

                SubProductType.VARIANTS ->{
                    //first one is main product id
                    datas.put("id", tempList.first())

                    if (tempList.size == 2) {
                        val variantsList = JSONArray()
                        val data = JSONObject()
                        data.put("id", tempList[1])
                        variantsList.put(data)
                        datas.put("variants", variantsList)
                    }
                    returnObject.put(datas)
                }

                else -> {}
            }
        } catch (jE: JSONException) {
            jE.printStackTrace()
            val localizedMessage = jE.localizedMessage
            StringBuilder().append(localizedMessage)
            return null
        }

        return returnObject
    }

    /**
     * The refresh runs only while an account is signed in; otherwise nothing is requested.
     */
    suspend fun update() {
        when(ShpAccountManager.instance.isLogin){
            // With forceUpdateToken false, a cached targeting that is not NOT_FOUND is reused
            // without a request. Exceptions from the fetch propagate to the caller of update.
            true -> getUserTargeting(forceUpdateToken = false)
            else -> return
        }
    }

    /**
     * Starts update on mainScope and returns at once. The outcome is not reported back to the
     * caller.
     */
    fun onSuperAccountStatusLogin() {
        mainScope.launch {
            update()
        }
    }

    /**
     * Does nothing here; cached state is cleared in onLoggedOut instead.
     */
    fun onSuperAccountStatusLogout() {
    }

    /**
     * The MY_COUPON status strings are the values getMyCoupons joins into its status parameter.
     * getMyUnusedCoupons, getMyTotalRedeemedCoupons and getSupplierCoupons pass the same literals
     * directly. MY_COUPON_CHECK_LIMIT equals the cap that getMyCoupons applies to limit.
     */
    companion object{
        /**
         * The same literal is sent as propertyId by getProductMsg.
         */
        private const val PROPERTY_ID = "644506"
        const val COUPON_FILTER_PROFILE_SEARCH = "SEARCH"
        const val COUPON_FILTER_PROFILE_USER = "USER"
        const val MY_COUPON_CHECK_LIMIT = 100
        const val MY_COUPON_STOPPED = "STOPPED"
        const val MY_COUPON_PARTIALLY_REDEEMED = "PARTIALLY_REDEEMED"
        const val MY_COUPON_TOTALLY_REDEEMED = "TOTALLY_REDEEMED"
        const val MY_COUPON_NEVER_REDEEMED = "NEVER_REDEEMED"
        const val MY_COUPON_PREDATED = "PREDATED"
        const val MY_COUPON_ALL = "ALL"
        const val MY_COUPON_OUTDATED = "OUTDATED"
        const val MY_COUPON_DEACTIVATED = "DEACTIVATED"
        private const val MEMBERSHIP_APP_ID = "media-tw"
        private const val MAX_NUM_RETRIES: Long = 3
        private const val TAG = "ShpShoppingClient"
        /**
         * Volatile makes the instance written inside the synchronized block visible to threads
         * that read it in the unsynchronized first check.
         */
        @Volatile
        private var sShoppingClient: ShpShoppingClient? = null
        /**
         * Double-checked creation. The outer null test avoids locking once the instance exists,
         * and the second test inside synchronized stops two racing threads from each building a
         * client, which would also register two account listeners.
         */
        @get:JvmName("instance")
        val instance: ShpShoppingClient
            get() {
                if (sShoppingClient == null) {
                    synchronized(this) {
                        if (sShoppingClient == null) {
                            sShoppingClient = ShpShoppingClient()
                        }
                    }
                }
                return sShoppingClient!!
            }

        /**
         * Returns the same object as instance, for callers that use the method form.
         */
        fun getInstance(): ShpShoppingClient = instance

        /**
         * Internal use for filtering coupons
         */
        internal val TAGS: MutableList<String>

        /**
         * TAGS is built once, when the companion initialises, so the build type is read only then.
         * QUERY_VALUE_TAG_NDUP is always sent. Dogfood and debug (sandbox server) builds also send
         * QUERY_VALUE_TAG_ALLDUP, joined as "<NDUP>,<ALLDUP>".
         */
        init {
            // TAGS stays mutable, and getCouponsByProduct joins it with commas on each call, so
            // two tags travel as one comma-separated value.
            TAGS = mutableListOf(
                ShpConstants.QUERY_VALUE_TAG_NDUP
            )
            if (ECSuperEnvironment.buildType.isDogfood() || ECSuperEnvironment.buildType
                    .isDebug()
            ) {
                TAGS.add(ShpConstants.QUERY_VALUE_TAG_ALLDUP)
            }
        }
    }
    /**
     * Runs once per instance, and the companion keeps a single instance, so the listener is added
     * once. From then on the account manager holds a reference to this client.
     */
    init {
        ShpAccountManager.instance.addAccountStatusListener(this)
    }

    // ---- members formerly in ShpShoppingClient.2.kt ----


    suspend fun addProductToWishList(
        product: ShpProduct?,
        withNotify: Boolean,
        addProductInfo: ShpAddProductInfo?
    ): ShpResult {
        // Returns DEFAULT_ERROR without any request when the user is signed out or either argument
        // is null. A product whose availableDeliveryTypes is null, empty or has several entries
        // uses STORE's id. A single type whose id is null sends an empty string.
        if (!ShpAccountManager.instance.isLogin || product == null || addProductInfo == null) return ShpResult.DEFAULT_ERROR
        // A product with exactly one delivery type is added with that type
        val deliveryId: String =
            if (product.availableDeliveryTypes?.size == 1) product.availableDeliveryTypes?.firstOrNull()?.id ?: ""
            else ShpDeliveryType.STORE.id
        // A JSONException leaves notifyInfo null. Gson then yields a null JsonObject, and the !!
        // below throws inside runCatching, so this case is logged and rethrown like a network
        // failure.
        val notifyInfo: String? = try {
            generateInsertProductJsonString(
                ShpPredicate.PredicateBuilder().addPredicate("id", product.id)
                    .build(), addProductInfo
            )
        } catch (ex: JSONException) {
            ex.printStackTrace()
            null
        }
        val jsonObject =
            ShpGsonRegistry.gson.fromJson(notifyInfo, JsonObject::class.java)
        return runCatching {
            ShpShoppingApiClient.instance.notifyItemAvailabilityService
                .insertIntoWishList(
                    ShpAccountManager.instance.getFullCookies(),
                    deliveryId,
                    withNotify,
                    jsonObject!!
                )
        }.onSuccess { notifyInfo ->
            if (!notifyInfo.isOk) {
                val reason = "iinsertItemIntoReplenishNotifyList failed: message = ${notifyInfo.message}"
                // A result that is not ok is still returned, not thrown. Before that, its error
                // code and message are logged and getToken(true) requests a new token. Request
                // failures are logged in onFailure and rethrown by getOrThrow.
                ShpSplunkTracker.logEvent(
                    "ecshopping_android_yql_error",
                    ShpFlurryParams()
                        .put("action", "refresh_token")
                        .put("status", notifyInfo.error?.code)
                        .put("message", notifyInfo.error?.message)
                )
                shpTokenManager.getToken(true)
            }
        }.onFailure { ShpSplunkTracker.logThrowableError("addBrandToCollection", it) }
            .getOrThrow()
    }

    /**
     * The when covers both ShpCollectionSellerType values without an else, so adding a type stops
     * compilation here until it is handled. Both branches share the login, id and cookie checks
     * and the 204 rule of runCollectionPostOrDeleteApi.
     */
    @Throws(LoginException::class)
    suspend fun addSellerToCollection(type: ShpCollectionSellerType, sellerId: String) =
        when (type) {
            ShpCollectionSellerType.FLAGSHIP ->
                runCollectionPostOrDeleteApi(sellerId, ::addFlagshipToCollection)

            ShpCollectionSellerType.STORE ->
                runCollectionPostOrDeleteApi(sellerId, ::addStoreToCollection)
        }

    /**
     * Error responses are parsed with the same model as successful ones, so the server's error
     * payload reaches the caller, and use closes the body after parsing. A null response or body
     * fails checkNotNull; that failure, or any other exception, returns a default
     * ShpAddToCartResult.
     */
    suspend fun addToCart(
        shippingId: Int,
        request: ShpAddToCartRequest
    ): ShpAddToCartResult = runCatching {
        val fullCookies = ShpAccountManager.instance.getFullCookies()
        ShpShoppingApiClient.instance.mapiServiceWithToken
            .addToCart(fullCookies, shippingId, request)
            ?.run { if (isSuccessful) body() else errorBody() }
            .let { checkNotNull(it) { "responseBody is null" } }
            .use { responseBody ->
                GsonUtils.fromJson(
                    responseBody.charStream(),
                    ShpAddToCartResult::class.java,
                    ShpGsonRegistry.gson
                )
            }
    }.getOrNull() ?: ShpAddToCartResult()

    /**
     * The cart count is refreshed only when the result isOk, and that refresh is awaited before
     * returning. If getCarts throws, the whole call logs and returns a default result even though
     * the add itself went through.
     */
    suspend fun addToCartAndUpdateCartCounts(
        shippingId: Int,
        request: ShpAddToCartRequest
    ): ShpAddToCartResult = runCatching {
        addToCart(shippingId, request).also {
            if (it.isOk) getCarts(true)
        }
    }.onFailure { ShpSplunkTracker.logThrowableError("addToCartRequest", it) }
        .getOrNull() ?: ShpAddToCartResult()

    /**
     * The crumb is fetched on IO, then mapDoAction uses it with the action type, where null
     * becomes an empty string. Failures from either step are handed to emitDoActionNotFound.
     */
    fun doAction(actionType: String?): Flow<ShpActionResult> =
        getMembershipCrumb()
            .flowOn(Dispatchers.IO)
            .mapDoAction(actionType.orEmpty())
            .catch { emitDoActionNotFound(it) }

    /**
     * The request body holds a single appId property. The request runs on IO, and any failure is
     * handed to emitDryRunFallback.
     */
    fun doActionDryRun(actionType: String): Flow<ShpActionResult> {
        val dryRunRequest = JsonObject().apply {
            addProperty("appId", "YOUR_APP_ID")
        }
        return flow { emitDryRunResult(actionType, dryRunRequest) }
            .flowOn(Dispatchers.IO)
            .catch { emitDryRunFallback(it) }
    }

    /**
     * Reuses the cached aTos only when isAgreed is true. Otherwise the cache is cleared, a request
     * is made and each emitted value is stored in aTos on IO. Because catch comes after onEach, a
     * value produced by emitATosFallback reaches the collector but is not cached, so the next call
     * tries the request again.
     */
    fun getATos(): Flow<ShpATos> = aTos?.run {
        if (isAgreed) flowOf(this@run)
        else null
    }
        ?: clearATos().let {
            flow { emitATos() }
                .flowOn(Dispatchers.IO)
                .onEach { aTos = it }
                .catch { emitATosFallback(it) }
        }

    /**
     * A cached url is used only when isUrlAvailable is true; isAgreed is not checked here.
     * Otherwise the terms are fetched on IO, cached in aTos and passed to checkUrlAvailable before
     * getATosUrlFlow derives the url. Any failure ends in emitEmptyUrl.
     */
    fun getATosUrl(): Flow<String> {
        val url = aTos?.url
        if (url != null && aTos?.isUrlAvailable == true) return flowOf(url)
        return getATosUrlFlow(
            flow { emitATos() }
                .flowOn(Dispatchers.IO)
                .onEach { aTos = it }
                .onEach { checkUrlAvailable(it) }
        ).catch { emitEmptyUrl(it) }
    }
    // ---- members formerly in ShpShoppingClient.3.kt ----
    private var mChangeListeners: MutableList<ShpShoppingClientChangeListener> = mutableListOf()

    /**
     * The listener list is a plain ArrayList without locking, so register and unregister from one
     * thread. Duplicates are allowed, and remove drops only the first match.
     */
    fun addChangeListener(listener: ShpShoppingClientChangeListener) {
        mChangeListeners.add(listener)
    }

    fun removeChangeListener(listener: ShpShoppingClientChangeListener) {
        mChangeListeners.remove(listener)
    }

    /**
     * The builder is filled once, but build() runs on each collection, so every collector sends
     * its own request. There is no dispatcher switch or error handling, so exceptions reach the
     * collector.
     */
    fun getAppVersions(): Flow<ShpAppVersions> {
        val graphQLBodyBuilder = GraphQLBodyBuilder().add("platform", "android")
        return flow {
            emit(ShpShoppingApiClient.instance.graphQLService.getAppVersions(graphQLBodyBuilder.build()))
        }
    }

    /**
     * A null brandList becomes an empty list. Exceptions from the request propagate.
     */
    suspend fun getAllBrandsV2(): List<ShpBrandList.Category> =
        ShpShoppingApiClient.instance.graphQLService.getAllBrandV2().brandList ?: emptyList()

    /**
     * excludeEgsDraft is "0" on debug or dogfood builds and "1" otherwise. The request runs on IO.
     * Any failure, mapping included, is rethrown wrapped in IllegalStateException, so collectors
     * see that type with the original exception as its cause.
     */
    fun getCategoryWithChildren(l2CategoryId: String): Flow<ShpCategoryWithChildren> {
        val graphQLBodyBuilder =
            GraphQLBodyBuilder().add("id", l2CategoryId)
                .add(
                    "excludeEgsDraft",
                    if (ECSuperEnvironment.buildType
                            .isDebugOrDogfood()
                    ) "0" else "1"
                )
        return flow {
            emit(
                ShpShoppingApiClient.instance.graphQLService.getCategoryWithChildren(
                    graphQLBodyBuilder.build()
                )
            )
        }.flowOn(Dispatchers.IO)
            .mapToCategoryWithChildren()
            .catch {
                throw IllegalStateException(it)
            }
    }

    /**
     * The id and level are sent as strings, for example catId 12 and catLv 3 as "12" and "3".
     * Failures are handed to emitEmptyCategoryPath.
     */
    fun getCategoryPath(catId: Int, catLv: Int): Flow<List<ShpCategory>> {
        val graphQLBodyBuilder =
            GraphQLBodyBuilder()
                .add("id", catId.toString())
                .add("level", catLv.toString())
        return ShpShoppingClientGetCategoryPathMapFlow(
            flow { collectCategoryPath(graphQLBodyBuilder) }
        ).catch {
            emitEmptyCategoryPath(it)
        }
    }

    /**
     * Returns the cached count unless isForceFetch is set or nothing is cached yet. A fetched
     * count is posted to the cart cache.
     */
    suspend fun getCarts(isForceFetch: Boolean): ShpCartCount =
        withContext(Dispatchers.IO, com.yahoo.mobile.client.android.ecshopping.network.getCarts(isForceFetch))

    /**
     * A null categoryIds is passed to the builder unchanged. Exceptions propagate to the caller.
     */
    suspend fun getCategoryHotSale(categoryIds: String?): ShpBestSellers =
        ShpShoppingApiClient.instance.graphQLService.getCategoryHotSale(
            ShpAccountManager.instance.fullCookies,
            GraphQLBodyBuilder().add("categoryIds", categoryIds)
                .build()
        )

    /**
     * topSales is sent as 1 for true and 0 for false, and count as its decimal string.
     */
    suspend fun getBestSellers(
        count: Int,
        topSales: Boolean
    ): ShpBestSellers =
        ShpShoppingApiClient.instance.graphQLService.getBestSellers(
            ShpAccountManager.instance.fullCookies,
            GraphQLBodyBuilder()
                .add("count", count.toString())
                .add("topSales", if (topSales) 1 else 0)
                .build()
        )

    /**
     * Adapts the callback-based MNCDefaultSrpDataSource to a suspend call.
     * BestSaleProductsRequestListener resumes the continuation, and cancelling the coroutine
     * cancels the pending request. The search starts at offset 0, asks for count hits and uses the
     * sort value "-sales". The IntRange annotation is only a lint hint and does not reject
     * negative counts at runtime.
     */
    suspend fun getBestSaleProducts(
        cid: String,
        spaceId: String,
        @IntRange(from = 0) count: Int
    ): MNCSearchResult = suspendCancellableCoroutine { continuation: CancellableContinuation<MNCSearchResult> ->
        val extraCriteria = MNCExtraCriteria()
        extraCriteria.put("cid", cid)
        extraCriteria.put("property", "sas")
        extraCriteria.put("searchTarget", "ecItem")
        extraCriteria.put("offset", "0")
        extraCriteria.put("hits", count.toString())
        extraCriteria.put("sort", "-sales")

        val searchConditionData: MNCSearchConditionData = MNCSearchConditionData()
        searchConditionData.extraCriteria = extraCriteria
        searchConditionData.spaceId = spaceId

        val request = MNCDefaultSrpDataSource().load(searchConditionData, BestSaleProductsRequestListener(continuation))
        continuation.invokeOnCancellation { request.cancel() }
    }

    /**
     * offset, limit and couponStatus are forwarded as given. Each collection sends a new request
     * through fetchAcquirableCoupons.
     */
    fun getAcquirableCoupons(
        @IntRange(from = 0) offset: Int,
        limit: Int,
        couponStatus: String
    ): Flow<ShpCouponList> {
        // The service is fetched when the flow is created; the request runs when it is collected.
        val mapiService = ShpShoppingApiClient.instance.mapiService
        return flow {
            fetchAcquirableCoupons(mapiService, couponStatus, offset, limit)
        }
    }

    fun getCouponsByIds(
        vararg campaignIds: String
    ): Flow<ShpCouponList> {
        if (campaignIds.isEmpty()) {
            // With no ids the flow throws IllegalArgumentException when collected.
            return couponsByIdsInvalidFlow()
        }
        val mapiService = ShpShoppingApiClient.instance.mapiService
        // Ids are joined with commas, so "a" and "b" become "a,b". The spread into arrayOf copies
        // the array, so later changes to the caller's array do not reach the flow. Null results
        // are dropped.
        val joinedIds = campaignIds.joinToString(",")
        return couponsByIdsFlow(mapiService, joinedIds, arrayOf(*campaignIds)).filterNotNull()
    }

    /**
     * A null product id returns an empty list without a request. Results are requested with the
     * sort "+redeemEndTs", and the current TAGS are joined on each call.
     */
    suspend fun getCouponsByProduct(
        productId: String?,
        filterProfile: String
    ): ShpProductCouponList {
        if (productId == null) return ShpProductCouponList()

        return ShpShoppingApiClient.instance.couponAPIService.getCouponsByProduct(
            ShpAccountManager.instance.fullCookies,
            productId,
            "+redeemEndTs",
            filterProfile,
            TAGS.joinToString(",")
        )
    }

    /**
     * An invalid cover image or any failure emits NOT_FOUND instead.
     */
    fun getCoverImage(): Flow<ShpCoverImage> {
        val graphQLBodyBuilder = GraphQLBodyBuilder().appendProperty()
        return CoverImageMapFlow(flow {
            fetchCoverImage(graphQLBodyBuilder)
        }).flowOn(Dispatchers.IO)
            .onEach {
                // Validation runs after the IO-bound request, in the collector's context. Anything
                // validateCoverImage throws lands in the catch below, which emits NOT_FOUND.
                validateCoverImage(it)
            }.catch {
                emitNotFoundCoverImage(it)
            }
    }

    /**
     * A missing breaking info emits nothing; any upstream failure emits an empty breaking info.
     */
    fun getBreakingInfo(): Flow<ShpBreakingInfo> = BreakingInfoMappedFlow(flow {
        // No dispatcher is set, so the request runs in the collector's context.
        fetchBreakingInfo()
    }).filterNotNull().catch {
        emitEmptyBreakingInfo(it)
    }

    /**
     * Null mapped values are dropped, so the flow may complete without emitting. Failures go to
     * emitInvalidCampaign.
     */
    fun getCampaign(): Flow<ShpCampaign> = CampaignMappedFlow(
        flow(collectCampaign())
    ).filterNotNull().catch(emitInvalidCampaign())

    /**
     * flowOn is applied last, so both the request and the fallback run on IO.
     */
    fun getChallenge(
        actionType: String
    ): Flow<ShpChallenge> = flow {
        // Each collection sends a new request for the given action type.
        collectChallenge(actionType)
    }.catch {
        emitNotFoundChallenge(it)
    }.flowOn(Dispatchers.IO)

    fun getCouponAppliedProductImages(
        campaignIds: List<String>
    ): Flow<List<ShpCouponAppliedProductImages>> {
        val result = ArrayList<ShpCouponAppliedProductImages>()
        // An empty id list returns this list at once, with no request. The same list instance is
        // also the value handed to catchEmit below.
        if (campaignIds.isEmpty()) {
            return flowOf(result)
        }
        // limit is fixed at 5, and the coupon ids are joined with commas.
        val graphQLBodyBuilder = GraphQLBodyBuilder()
            .add("limit", 5)
            .add("couponIds", campaignIds.joinToString(","))
        return couponImagesFlow(graphQLBodyBuilder)
            .couponAppliedProductImages()
            .catchEmit(result)
    }

    /**
     * getComboPackDetail: for ComboPack.image, ComboPack.name
     * getComboPackProducts: for ComboPack.productCount, PromotionProducts(ComboPack), filtering options
     */
    fun getComboPackDetail(
        promotionId: String,
        longDescription: Boolean,
        viewCode: String?
    ): Flow<ShpPromotionDetail> {
        // Keys are added only when set. longDescription true with viewCode "v1" gives
        // {viewCode=v1, expandFields=longDescription,categories}, while false with a null or empty
        // viewCode sends no extra fields. Null results are dropped, and the request runs on IO.
        val fields: MutableMap<String, String> = mutableMapOf()
        if (!viewCode.isNullOrEmpty()) {
            fields["viewCode"] = viewCode
        }
        if (longDescription) {
            fields["expandFields"] = "longDescription,categories"
        }

        return comboPackDetailFlow(promotionId, fields)
            .filterNotNull()
            .flowOn(Dispatchers.IO)
    }

    /**
     * getComboPackDetail: for ComboPack.image, ComboPack.name
     * getComboPackProducts: for ComboPack.productCount, PromotionProducts(ComboPack), filtering options
     */
    fun getComboPackProducts(
        promotionId: String,
        longDescription: Boolean,
        viewCode: String?
    ): Flow<ShpPromotionProducts> {
        // Always asks for the first 20 products from offset 0 in RECOMMEND order. With
        // longDescription true, expandFields becomes
        // "includedGifts,giftChoices,taxonomyPath,detailDescription".
        val fields: MutableMap<String, String> = ArrayMap()
        fields["offset"] = "0"
        fields["limit"] = "20"
        fields["sort"] = "RECOMMEND"
        if (!viewCode.isNullOrEmpty()) {
            fields["viewCode"] = viewCode
        }
        val expandFields = mutableListOf(
            "includedGifts",
            "giftChoices",
            "taxonomyPath"
        )
        if (longDescription) {
            expandFields.add("detailDescription")
        }
        fields["expandFields"] = expandFields.joinToString(",")

        return comboPackProductsFlow(promotionId, fields)
            .filterNotNull()
            .flowOn(Dispatchers.IO)
    }

    /**
     * The response wrapper is unwrapped after flowOn, so the map runs in the collector's context.
     * It emits null when the response has no ad.
     */
    fun getCategoryL2Ad(l2CategoryId: String?): Flow<ShpCategoryL2Ad?> {
        val graphQLBodyBuilder = GraphQLBodyBuilder().add("id", l2CategoryId)
        return flow(collectCategoryL2Ad(graphQLBodyBuilder)).flowOn(Dispatchers.IO)
            .map {
                it.categoryL2Ad
            }
    }

    /**
     * Each access builds a new flow. postCreditCardAd receives every mapped value, null included,
     * because filterNotNull comes after it; the collector only gets non-null ads.
     */
    val creditCardAD: Flow<ShpCreditCardAd>
        get() = CreditCardAdMapFlow(flow {
            fetchCreditCardAd()
        }).flowOn(Dispatchers.IO)
            .onEach {
                postCreditCardAd(it)
            }.filterNotNull()

    /**
     * A cached value, NOT_FOUND included, is returned without a request, so after one empty answer
     * nothing is fetched until the cache is reset. postValue updates the live data asynchronously,
     * so two calls close together can both reach the request.
     */
    suspend fun getCreditCardAds(): ShpCreditCardAds {
        val cached = ShpDataCacheManager.instance.creditCardADs.value
        if (cached != null) {
            return cached
        }
        // fall back to NOT_FOUND so the empty answer is cached as well
        val creditCardADs = ShpShoppingApiClient.instance.graphQLService.getCreditCardADs().creditCardADs
            ?: ShpCreditCardAds.NOT_FOUND
        ShpDataCacheManager.instance.creditCardADs.postValue(creditCardADs)
        return creditCardADs
    }

    /**
     * Base class with an empty default, so listeners override only the callbacks they need.
     */
    abstract class ShpShoppingClientChangeListener {
        open fun onPromotionDetailCallback(promotionDetail: ShpPromotionDetail?) {}
    }

    /**
     * Starts a new IO scope on each call, and its job is not kept, so the refresh cannot be
     * cancelled from here. Only the cart is forced, unlike refreshUserStatus.
     */
    fun onAccountLogin() {
        // refresh cart only
        CoroutineScope(Dispatchers.IO).launch {
            getCarts(true)
        }
    }

    fun onAccountLogout() {
        // nothing to do
    }

    // ---- members formerly in ShpShoppingClient.4.kt ----

    /**
     * Get tab contents from the GraphQL service.
     */
    suspend fun getDsCategoryTab(tabId: String?): ShpDsCategoryTab {
        val builder = GraphQLBodyBuilder()
                .add("tabId", tabId)
                .add("enableP13n", true)
                .add("includeAdditionalCModules", true)
                .add("includeRevampTopicChannel", true)
        // Any exception, from building the body or from the request, is logged and mapped to
        // NOT_FOUND, and so is a null tab. Callers therefore test for NOT_FOUND rather than for
        // null or an exception.
        return try {
            val body = builder.build()
            ShpShoppingApiClient.getInstance().graphQLService.getDsCategoryTab(body).dsCategoryTab ?: ShpDsCategoryTab.NOT_FOUND
        } catch (e: Exception) {
            ShpSplunkTracker.logThrowableError("dsCategoryTab", e)
            ShpDsCategoryTab.NOT_FOUND
        }
    }

    /**
     * Get tab filter info. A missing filter is emitted as null; a failed request is logged and
     * rethrown to the collector.
     */
    fun getDsCategoryTabFilter(): Flow<ShpDsCategoryTabFilter?> {
        return DsCategoryTabFilterFlow(flow {
            fetchDsCategoryTabFilters()
        }).catch {
            logDsCategoryTabFilterError(it)
            throw it
        }
    }

    fun getFlagship(moduleId: String?): Flow<ShpFlagship> {
        // A null or empty module id fails with IllegalArgumentException when collected.
        return if (moduleId.isNullOrEmpty()) {
            flow<ShpFlagship> {
                failInvalidModuleId()
            }
        } else {
            // The single module id is sent under the plural key moduleIds, and the request runs on
            // IO.
            val builder = GraphQLBodyBuilder()
                    .add("moduleIds", moduleId)
            // The first flagship of the response is emitted.
            FirstFlagshipFlow(FlagshipsFlow(flow {
                fetchFlagships(builder)
            })).flowOn(Dispatchers.IO)
        }
    }

    /**
     * Uses the same callback-to-suspend bridge as getBestSaleProducts, but as a store search.
     * flagshipCategoryId is sent as storeIds with both store-search flags set to "1", and only the
     * products of the result are returned. Cancelling the coroutine hands the request to
     * FlagshipHotSaleCancelHandler.
     */
    suspend fun getFlagshipHotSale(flagshipCategoryId: String, spaceId: String, @IntRange(from = 0L) count: Int): List<MNCProduct> {
        return suspendCancellableCoroutine<MNCSearchResult> { continuation ->
            val currentRequest = MNCDefaultSrpDataSource().load(MNCSearchConditionData().apply {
                extraCriteria = MNCExtraCriteria().apply {
                    put("storeIds", flagshipCategoryId)
                    put("property", "sas")
                    put("isStoreSearch", "1")
                    put("isShoppingStoreSearch", "1")
                    put("searchTarget", "ecItem")
                    put("offset", "0")
                    put("hits", count.toString())
                    put("sort", "-sales")
                }
                this.spaceId = spaceId
            }, FlagshipHotSaleListener(continuation))

            continuation.invokeOnCancellation(FlagshipHotSaleCancelHandler(currentRequest))
        }.products
    }

    /**
     * The third argument is 1 only on debug or dogfood builds with the flash-sale draft preference
     * on, and 0 otherwise. Exceptions propagate.
     */
    suspend fun getFlashSaleActivities(limit: Int): ShpFlashSaleActivities {
        return ShpShoppingApiClient
                .getInstance()
                .flashSaleAPIService
                .getFlashSaleActivities(limit, 1, if(ECSuperEnvironment.buildType.isDebugOrDogfood() && ShpPreferenceUtils.isFlashSaleDraftEnabled) 1 else 0)
    }

    /**
     * Get flash sale buyToken.
     */
    @FlowPreview
    fun getFlashSaleBuyToken(productId: String): Flow<ShpFlashSaleBuyToken> {
        // flatMapConcat runs the buy-token request for each wssid in turn, finishing one before
        // starting the next. A null wssidString is sent as an empty string. Errors from the wssid
        // step are not caught here, while the token step has its own catch.
        return getFlashSaleWssid()
                .flatMapConcat { getFlashSaleBuyToken(it.wssidString.orEmpty(), productId)}
    }

    /**
     * get flashSaleProduct from sevrice and filtr it.
     */
    fun getFlashSaleProduct(searchProductId: String): Flow<ShpFlashSaleActivities.Product> {
        // A failed request is logged and nothing is emitted.
        return flow {
            collectFlashSaleProduct(searchProductId)
        }.catch {
            ShpSplunkTracker.logThrowableError("getFlashSaleProduct", it)
        }
    }

    /**
     * Being signed out, having empty cookies and a failed request all return null, so null does
     * not say which case happened.
     */
    suspend fun getFreshCollectionSellers(): ShpCollectionSellerList? {
        if(!ShpAccountManager.getInstance().isLogin) return null
        val cookie = ShpAccountManager.getInstance().fullCookies
        if(cookie.isEmpty()) return null
        return runCatching {
             ShpShoppingApiClient.getInstance().collectionAPIService.getSellers(cookie, 100, 0)
        }.getOrNull()
    }

    /**
     * Products with a null id are skipped, so ["a", null, "b"] gives ["a", "b"]. null means the
     * user is signed out, the request failed or there was no product list. An empty list means the
     * list came back without usable ids.
     */
    suspend fun getFreshWishlistProductIds(): List<String>? {
        if (ShpAccountManager.getInstance().isNotLogin()) return null

        val wishLists = getWishlistProductIdsSAS()
        val products = wishLists?.products ?: return null

        return ArrayList<String>() .apply {
            for (product in products) {
                product.id?.let {
                    this.add(it)
                }
            }
        }
    }

    fun getHiddenAcquirableCoupon(campaignId: String, viewCode: String?): Flow<ShpCouponList> {
        // Only a null viewCode skips the request (the flow fails when collected); an empty string
        // is still sent.
        return if (viewCode == null) {
            flow<ShpCouponList> {
                failHiddenAcquirableCoupon()
            }
        } else {
            // Errors are logged, and the flow completes without emitting.
            flow {
                collectHiddenAcquirableCoupon(campaignId, viewCode)
            }.catch {
                ShpSplunkTracker.logThrowableError("getHiddenAcquirableCoupon", it)
            }
        }
    }

    /**
     * Get kimochi data.
     */
    fun getKimochi(): Flow<ShpKimochi> {
        // Errors, including those from the IO part, are handed to emitNotFoundKimochi. The stack
        // trace is printed for every error except CancellationException.
        return flow<ShpKimochi> {
            emitKimochi()
        }.flowOn(Dispatchers.IO).catch {
            if (it !is CancellationException) {
                it.printStackTrace()
            }
            emitNotFoundKimochi(it)
        }
    }

    /**
     * Get my account redeem data from ajax/redeemData.
     */
    @WorkerThread
    fun getMyAccountRedeemData(): Flow<ShpMyAccountRedeemData> {
        // The redeem-data address goes through ShpEndpointManager.getInjectMdysdUrl before the
        // request, and ShpShoppingClientRedeemDataFlow maps the returned text.
        return ShpShoppingClientRedeemDataFlow(
            sendShoppingAuthRequest(ShpEndpointManager.getInjectMdysdUrl("https://shopping.example/myaccount/ajax/redeemData"))
        )
    }

    // ---- members formerly in ShpShoppingClient.5.kt ----

    suspend fun getMyCoupons(
            offset: Int,
            @IntRange(from = 0, to = 100) limit: Int,
            status: Set<String>?,
            provider: String? = null
    ): ShpCouponList {

        // A signed-out user, a null status or an empty status set returns EMPTY without a request.
        // Statuses are joined with commas, so {"NEVER_REDEEMED","PREDATED"} becomes
        // "NEVER_REDEEMED,PREDATED". limit is capped, so 150 is sent as 100. A failed request also
        // returns EMPTY, so callers cannot tell it apart from an account with no coupons.
        if (!ShpAccountManager.getInstance().isLogin() || status.isNullOrEmpty()) {
            return ShpCouponList.EMPTY
        }

        return runCatching {
            ShpShoppingApiClient.getInstance().couponAPIService.getMyCoupons(ShpAccountManager.getInstance().fullCookies, status.joinToString(","), offset, limit.coerceAtMost(100), "acquireStatus", provider)
        }.getOrNull() ?: ShpCouponList.EMPTY
    }

    suspend fun getMyTotalRedeemedCoupons(): ShpCouponList? {
        if (!ShpAccountManager.getInstance().isLogin()) {
            return ShpCouponList.EMPTY
        }

        // Request failures already turn into EMPTY inside getMyCoupons, so onSuccess runs for them
        // too and EMPTY is posted to the live data.
        return runCatching { getMyCoupons(0, 100, setOf("TOTALLY_REDEEMED")) }.onSuccess {
            ShpDataCacheManager.getInstance().shoppingUserTotalRedeemedCouponLiveData.postValue(it)
        }.getOrNull()
    }

    suspend fun getMyUnusedCoupons(): ShpCouponList {
        if (!ShpAccountManager.getInstance().isLogin()) {
            return ShpCouponList.EMPTY
        }

        // As above, a failed request posts EMPTY. getOrThrow only rethrows what escapes
        // getMyCoupons itself, such as an exception from the account manager.
        return runCatching { getMyCoupons(0, 100, setOf("NEVER_REDEEMED", "PREDATED")) }.onSuccess {
            ShpDataCacheManager.getInstance().shoppingUserUnusedCouponLiveData.postValue(it)
        }.getOrThrow()
    }

    fun getNSMProducts(promotionId: String?, offset: Int, limit: Int): Flow<ShpNsmProducts> {
        val builder = GraphQLBodyBuilder()
                .add("id", promotionId)
                .add("offset", offset)
                .add("limit", limit)
        // The flow is cold and has no dispatcher or error handler, so each collection sends the
        // request in the collector's context and exceptions reach the collector.
        return flow {
            emitNsmProducts(builder)
        }
    }

    /**
     * Converts the NEWLY_MIP deal list into daily-deal rows. Each promotion becomes a DEAL_BIG
     * item with MIP as its default type, and its url is kept or prefixed with the shopping host.
     * The path "/activity/onsale/combo" switches the type to ComboPack. Any failure returns an
     * empty list, and so does a null promotions list.
     */
    @SuppressLint("CheckResult")
    suspend fun getNewlyMIPItems(): List<ShpDailyDealProduct> {
        return runCatching {
            val params = ShpDealsApiParams(ShpConstants.DealType.NEWLY_MIP)
            val promotions = GraphQLBodyBuilder()
                    .add("offset", params.offset)
                    .add("limit", params.count)
                    .add("startTime", "${params.startTime}")
                    .add("endTime", "${params.endTime}")
                    .let {
                        ShpShoppingApiClient.getInstance().graphQLService.getPromotionList(it.build())
                                .result?.promotions
                    }

            promotions?.map { base ->
                ShpDailyDealProduct().also {
                    it.itemType = ShpConstants.DailyDealItemType.DEAL_BIG
                    it.title = base.formattedTitle
                    it.subtitle = base.formattedSubTitle
                    it.promotionText = base.discountText
                    it.deliveryTypes = base.deliveryTypes
                    it.image = base.images
                    // isShoppingHost is checked on the url as received. Any url it rejects gets
                    // the shopping host string prepended, so "/activity/onsale" becomes that host
                    // followed by the path.
                    it.url = base.url?.let { url -> if (ShpDeepLinkUtils.isShoppingHost(Uri.parse(url))) url else "https://shopping.example" + url }
                    it.promotionType = ShpDealPromotionType.MIP
                    base.url?.run {
                        if (isNotEmpty()) {
                            val uri = Uri.parse(base.url)
                            // The type test uses the original url, not the prefixed one.
                            // "/activity/onsale/combo?id=1" has the path "/activity/onsale/combo"
                            // and becomes ComboPack; any other path keeps MIP.
                            if ("/activity/onsale/combo" == uri.path) {
                                it.promotionType = ShpDealPromotionType.ComboPack
                            } else if ("/activity/onsale" == uri.path) {
                                it.promotionType = ShpDealPromotionType.MIP
                            }
                        }
                    }

                    it.category = base.category
                }
            }
        }.getOrNull() ?: emptyList()
    }

    suspend fun getNightTimeSales(hits: Int, itemHits: Int): ShpNightTimeSales? =
            GraphQLBodyBuilder()
                    .let {
                        // ignoreNowInPromotionPeriod is sent only on non-release builds with the
                        // expand-time preference on. spaceId comes from the daily-deals screen,
                        // and exceptions from the request propagate.
                        if (ECSuperEnvironment.buildType.isNotRelease()) {
                            if (ShpPreferenceUtils.isNightTimeSalesExpandTimeEnabled) {
                                it.add("ignoreNowInPromotionPeriod", true)
                            }
                        }
                        it.add("spaceId", YI13NTracker.SCREENNAME_DAILYDEALS_MAIN.spaceId.toString())
                        it.add("hits", hits)
                        it.add("itemHits", itemHits)
                        ShpShoppingApiClient.getInstance().graphQLService.getNightTimeSales(it.build()).nightTimeSales
                    }

    // ---- members formerly in ShpShoppingClient.6.kt ----

    suspend fun getPromotionDetail(
        promotionId: String,
        promotionType: String,
        expandFields: List<String>,
        viewCode: String?
    ): ShpPromotionDetail {
        // LinkedHashMap keeps insertion order, so expandFields comes before viewCode. expandFields
        // ["a","b"] is sent as "a,b", and empty inputs add no key. A null response throws
        // IllegalStateException with "promotionDetail is null".
        val queryParams = LinkedHashMap<String, String>()
        if (expandFields.isNotEmpty()) {
            queryParams["expandFields"] = expandFields.joinToString(",")
        }
        if (!viewCode.isNullOrEmpty()) {
            queryParams["viewCode"] = viewCode
        }
        return checkNotNull(ShpShoppingApiClient.getInstance().mapiService.getPromotionDetail(promotionId, promotionType, queryParams)) {
            "promotionDetail is null"
        }
    }

    fun getPromotionPackModule(request: ShpPromotionPackModuleRequest): Flow<ShpPromotionsPackModule> {
        // Fully qualified, so the call reaches the package-level function of the same name instead
        // of recursing into this member. The request then runs on IO.
        return com.yahoo.mobile.client.android.ecshopping.network.getPromotionPackModule(request)
            .flowOn(Dispatchers.IO)
    }

    fun getPromotionProducts(
        promotionId: String,
        promotionType: String,
        deliveryType: ShpDeliveryType,
        sortType: ShpConstants.PromotionSortType,
        offset: Int,
        limit: Int,
        categoryLevel: ShpConstants.CategoryLevel?,
        categoryId: Int?,
        taxonomyId: Int?,
        viewCode: String?
    ): Flow<ShpPromotionProducts> {
        // productStatus is fixed to CART_BUY. taxonomyId is sent only when it is above zero, but
        // taxonomyPath is added to expandFields for any non-null taxonomyId. For example,
        // taxonomyId 0 sends no taxonomyId and expandFields
        // "includedGifts,giftChoices,imageSet,taxonomyPath". categoryLevel and categoryId are sent
        // whenever they are non-null.
        val queryParams = LinkedHashMap<String, String>().apply {
            put("deliveryType", deliveryType.toString())
            put("offset", offset.toString())
            put("limit", limit.toString())
            put("sort", sortType.toString())
            put("productStatus", ShpPromotionProductStatus.CART_BUY.toString())
            categoryLevel?.let { put("categoryLevel", it.toString()) }
            categoryId?.let { put("categoryId", it.toString()) }
            if (taxonomyId != null && taxonomyId > 0) {
                put("taxonomyId", taxonomyId.toString())
            }
            if (!viewCode.isNullOrEmpty()) {
                put("viewCode", viewCode)
            }
            val expandFields = mutableListOf("includedGifts", "giftChoices", "imageSet")
            taxonomyId?.let {
                expandFields.add("taxonomyPath")
            }
            put("expandFields", expandFields.joinToString(","))
        }
        // Fully qualified for the same reason as in getPromotionPackModule.
        return com.yahoo.mobile.client.android.ecshopping.network.getPromotionProducts(promotionId, promotionType, queryParams)
            .flowOn(Dispatchers.IO)
    }

    /**
     * Get recommended flagships, or an empty list when the request fails.
     */
    suspend fun getRecommendedFlagships(@IntRange(from = 0) limit: Int): List<ShpFlagship> {
        // A null flagships field or any exception returns an empty list.
        return runCatching {
            val body = GraphQLBodyBuilder().add("offset", 0).add("limit", limit).build()
            ShpShoppingApiClient.getInstance().graphQLService.getPersonalBrands(ShpAccountManager.getInstance().fullCookies, body).flagships
        }.getOrNull() ?: emptyList()
    }

    suspend fun getRedeemPointCampaigns(productId: String): ShpRedeemPointCampaignsResult {
        // A null response throws IllegalStateException, and other exceptions propagate.
        return checkNotNull(ShpShoppingApiClient.getInstance().mapiService.getRedeemPointCampaigns(productId)) {
            "redeemPointCampaigns is null"
        }
    }

    /**
     * Serves the cached JSON when it parses, and an unreadable cache falls through to a request. A
     * successful request caches even a null answer, which Gson writes as "null", and the next call
     * parses that back to null without asking the server. On failure nothing is cached and
     * getOrThrow rethrows. This method never expires the cache.
     */
    suspend fun getSimilarProductAllowedCategoryList(): ShpSimilarItemCategories.ItemCategory? {
        val cacheString = ShpPreferenceUtils.getSimilarProductAllowedCategoriesCacheString()

        // If cache string is not empty and able to be converted to item category data, return it directly.
        if (!cacheString.isNullOrEmpty()) {
            try {
                return Gson().fromJson(cacheString, ShpSimilarItemCategories.ItemCategory::class.java)
            } catch (e: JsonSyntaxException) {
                // Unreadable cache; fall through to the request.
            }
        }

        // Fetch allowed category list data from server, and get the first category item.
        val result = runCatching {
            val response = ShpShoppingApiClient.getInstance().graphQLService.getSimilarItemCategories()
            response.categories?.firstOrNull()
        }
        if (result.isSuccess) {
            result.getOrNull().run {
                ShpPreferenceUtils.setSimilarProductAllowedCategoriesCacheString(Gson().toJson(this))
            }
        }

        return result.getOrThrow()
    }

    fun getSubCategory(catId: Int, catLv: Int): Flow<List<ShpCategory>> {
        // Calls the package-level getSubCategory, which is fully qualified so it does not resolve
        // to this member.
        val builder = GraphQLBodyBuilder().add("id", catId.toString()).add("level", catLv.toString())
        // The body is built again on each collection. Errors emit an empty list.
        return com.yahoo.mobile.client.android.ecshopping.network.getSubCategory(builder)
    }

    fun getProductMsg(
        productId: String,
        taxonomyCateLv2: String,
        taxonomyCateLv3: String?,
        taxonomyCateLv4: String?
    ): Flow<ShpProductMsgData> {
        // Logged-out users get an IllegalArgumentException when collected and no request is made.
        // The logged-in path below emits only valid messages.
        if (!ShpAccountManager.getInstance().isLogin) {
            return flow {
                productMsgAccountMissing(this)
            }
        }
        // The propertyId literal matches PROPERTY_ID. cateLv3 and cateLv4 are added only when
        // non-null, so empty strings are still sent.
        val body = GraphQLBodyBuilder()
            .add("gdId", productId)
            .add("propertyId", "644506")
            .add("cateLv2", taxonomyCateLv2)

        taxonomyCateLv3?.let {
            body.add("cateLv3", it)
        }

        taxonomyCateLv4?.let {
            body.add("cateLv4", it)
        }

        return ProductMsgFilterFlow(ProductMsgMapFlow(flow {
            fetchProductMsg(body, this)
        }))
    }

    fun getPromoCovers(): Flow<ShpPromoCovers> {
        return flow {
            fetchPromoCovers(this)
        }.flowOn(Dispatchers.IO)
            .catch {
                // Errors emit NOT_FOUND.
                emitPromoCoversNotFound(this, it)
            }
    }

    val productPromises: Flow<ShpProductPromises>
        get() {
            // A cached value short-circuits with a one-item flow. Otherwise each fetched value is
            // cached on its way to the collector. Each access builds a new flow, with no
            // dispatcher switch or error handling.
            return ShpDataCacheManager.getInstance().productItemPromisesLiveData.value?.let {
                flowOf(it)
            } ?: flow {
                fetchProductPromises(this)
            }.onEach { value ->
                cacheProductPromises(value)
            }
        }

    fun getPromotionCategories(id: String?): Flow<ShpPromotionCategories> {
        // A null id is sent as an empty string. The call is fully qualified so it reaches the
        // package-level function.
        return com.yahoo.mobile.client.android.ecshopping.network.getPromotionCategories(id ?: "")
            .flowOn(Dispatchers.IO)
    }

    suspend fun getProductBundles(productId: String, vararg extraFields: String): ShpProduct {

        // extraFields are joined with commas, so ("a","b") gives "a,b" and no fields give an empty
        // string.
        val body = GraphQLBodyBuilder().add("id", productId).add("fields", "+detailDescription,+productBundleAddOns,+images,+specialTags").add("extra", extraFields.joinToString(",")).build()
        // The product is returned only when it is present and hasError() is false. Otherwise
        // ShpGqlShoppingException carries the first error's message, which is null when errors is
        // null.
        ShpShoppingApiClient.getInstance().graphQLApiService.getProductBundle(ShpAccountManager.getInstance().fullCookies, body).run {
            data?.product?.let {
                if (!hasError()) {
                    return it
                }
            }
            throw ShpGqlShoppingException(errors?.first()?.message)
        }
    }

    /**
     * Uses the token-bearing service and asks only for detailDescription, with an empty query map.
     * A null response throws IllegalStateException.
     */
    suspend fun getProductRawHtml(productId: String): ShpProduct = checkNotNull(ShpShoppingApiClient.getInstance().mapiServiceWithToken.getProductBundles(ShpAccountManager.getInstance().fullCookies, productId, "detailDescription", mapOf())) {
        "product is null"
    }

    // ---- members formerly in ShpShoppingClient.7.kt ----


    public suspend fun getSupplierCoupons(): ShpCouponList {
        // A signed-out user gets EMPTY. Otherwise this asks for the first 100 NEVER_REDEEMED
        // coupons with provider SUPPLIER, and any failure also returns EMPTY.
        if (!ShpAccountManager.getInstance().isLogin()) {
            return ShpCouponList.EMPTY
        }
        return runCatching {
            getMyCoupons(0, 100, setOf("NEVER_REDEEMED"), "SUPPLIER")
        }.getOrDefault(ShpCouponList.EMPTY)
    }

    /**
     * Each list is cached by cacheTaxonomyCategories before it reaches the collector, and failures
     * go to emitEmptyTaxonomyCategories. Neither step changes the dispatcher.
     */
    public fun getTaxonomyCategory(): Flow<List<ShpEgsTaxonomyCategory>> {
        return taxonomyCategoryFlow()
            .toTaxonomyCategories()
            .onEach(cacheTaxonomyCategories)
            .catch(emitEmptyTaxonomyCategories)
    }

    public suspend fun getTodayFlagships(): List<ShpTodayFlagship> {
        return runCatching {
            val graphQLService = ShpShoppingApiClient.getInstance().graphQLService
            // Brands that fail isValid are dropped. A null list or any exception gives an empty
            // list.
            graphQLService.getTodayBrands().brands?.filter { it.isValid() }
        }.getOrNull().orEmpty()
    }

    public suspend fun getUserTargeting(forceUpdateToken: Boolean): ShpUserTargeting {
        val userTargeting = this.userTargeting
        // The cache is reused unless the call is forced or the value is missing or NOT_FOUND, so a
        // NOT_FOUND answer makes the next call ask again. Two callers arriving together can both
        // send the request.
        if (!forceUpdateToken && userTargeting != null && userTargeting != ShpUserTargeting.NOT_FOUND) {
            return userTargeting
        }
        // forceUpdateToken also makes getECToken renew the token. A missing token is sent as an
        // empty string.
        val token = shpTokenManager.getECToken(forceUpdateToken)?.token.orEmpty()
        val builder = GraphQLBodyBuilder().add("authToken", token)
        val graphQLService = ShpShoppingApiClient.getInstance().graphQLService
        val newUserTargeting = graphQLService.getUserTargetings(
            ShpAccountManager.getInstance().getFullCookies(),
            builder.build()
        ).userTargeting
        // The new value is stored even when it is null, and the caller then gets NOT_FOUND.
        // Exceptions propagate without touching the cache.
        updateUserTargeting(newUserTargeting)
        return newUserTargeting ?: ShpUserTargeting.NOT_FOUND
    }

    public suspend fun getVVIPStatus(): ShpVipStatus {
        // Debug and dogfood builds can force a VVIP state from preferences
        if (ECSuperEnvironment.buildType.isDebugOrDogfood()) {
            // Only the three listed states force a result; any other preference value falls
            // through to the real request.
            val forcedStatus = when (ShpPreferenceUtils.vVIPForceStatus) {
                ShpVipState.Reviewing -> "0"
                ShpVipState.NotVip -> "1"
                ShpVipState.Vip -> "2"
                else -> null
            }
            if (forcedStatus != null) {
                return ShpVipStatus(ShpCurrentStatus(forcedStatus))
            }
        }
        return runCatching {
            // retry(3) repeats the token step after a failure up to three more times, so there are
            // at most four attempts. If those all fail, or the VIP request fails, NOT_FOUND is
            // returned, as it is for a null vvipStatus.
            val token = flow {
                emit(shpTokenManager.getECToken(false)?.token.orEmpty())
            }.flowOn(Dispatchers.IO).retry(3).first()
            val graphQLService = ShpShoppingApiClient.getInstance().graphQLService
            val builder = GraphQLBodyBuilder().add("authToken", token)
            graphQLService.getVIPStatus(
                ShpAccountManager.getInstance().getFullCookies(),
                builder.build()
            ).vvipStatus
        }.getOrNull() ?: ShpVipStatus.NOT_FOUND
    }
    // ---- members formerly in ShpShoppingClient.8.kt ----

    // ---------------------------------------------------------------
    // YDHT log insertion
    // ---------------------------------------------------------------
    suspend fun insertYDHTLog(): Boolean {
        // 1. Ensure logged in
        if (!ShpAccountManager.getInstance().isLogin) {
            // Throws instead of returning false when the user is signed out or when there is no
            // active account.
            throw IllegalStateException("insertYDHTLog: should not happen. not login")
        }

        // 2. Get active account YID
        val activeAccount = ShpAccountManager.getInstance().activeAccount
            ?: throw IllegalStateException("insertYDHTLog: cannot get YID")

        // 3. Build YDHT data from device info
        val ydhtData = ShpYdhtData().apply {
            this.yuid = activeAccount.yid
            this.osVersion = Build.VERSION.RELEASE
            this.deviceBrand = Build.MANUFACTURER
            this.deviceModel = Build.MODEL
            this.identifer = UUID.randomUUID().toString()
            // Milliseconds are divided down to whole seconds, so 12,345 ms becomes 12. The
            // identifier is a new random UUID on every call.
            this.sessionStartDate = System.currentTimeMillis() / 1000L
            this.affiliate = ShpPhoneUtils.builtinType.affiliate
        }

        // 4. Build GraphQL request
        val request = GraphQLBodyBuilder()
            .add("insert", true)
            .add("data", ydhtData.toString())
        // ydhtData.toString() is what goes into the data field, so the string form of ShpYdhtData
        // defines the payload.
        val graphQLService = ShpShoppingApiClient.getInstance().graphQLService
        val fullCookies = ShpAccountManager.getInstance().getFullCookies()
        val requestBody = request.build()

        // 5. Call API
        val response = graphQLService.insertYDHTLog(fullCookies, requestBody)

        // Network exceptions propagate; only a completed response maps to true or false through
        // isSuccess().
        return response.isSuccess()
    }

    override fun onLoggedIn() {
        // Reached through the ShpAccountManager registration made in init.
        refreshUserStatus()
    }

    /**
     * isSwitchAccount is ignored, so the same cleanup runs for a plain logout and for an account
     * switch. The postValue(null) calls update the live data asynchronously.
     */
    override fun onLoggedOut(isSwitchAccount: Boolean) {
        // clear ATos
        clearATos()
        // clear UserTargeting
        clearUserTargeting()
        // clear collection manager
        ShpCollectionManager.clearAll()
        // clear cart live data
        ShpDataCacheManager.getInstance().cartLiveData.postValue(null)
        // clear unused coupon live data
        ShpDataCacheManager.getInstance().shoppingUserUnusedCouponLiveData.postValue(null)
        // clear total redeemed coupon live data
        ShpDataCacheManager.getInstance().shoppingUserTotalRedeemedCouponLiveData.postValue(null)
    }

    // ---------------------------------------------------------------
    // Refresh user status (ATos, UserTargeting, Carts, Coupons)
    // ---------------------------------------------------------------
    fun refreshUserStatus() {
        // ATos
        clearATos()
        // Clearing first stops getATos from serving the previous account's agreed terms. launchIn
        // runs the fetch on mainScope.
        getATos().launchIn(mainScope)

        // UserTargeting
        clearUserTargeting()
        // The three jobs below run at the same time on mainScope, each wrapped in runCatching, so
        // one failure is printed without stopping the others. Clearing userTargeting first forces
        // a real request.
        mainScope.launch {
            runCatching {
                getUserTargeting(false)
            }.onFailure { exception ->
                exception.printStackTrace()
            }
        }

        // Carts
        mainScope.launch {
            runCatching {
                getCarts(true)
            }.onFailure { exception ->
                exception.printStackTrace()
            }
        }

        // Coupons
        mainScope.launch {
            runCatching {
                getMyUnusedCoupons()
            }.onFailure { exception ->
                exception.printStackTrace()
            }
        }
    }

    // ---------------------------------------------------------------
    // Remove product from wish list
    // ---------------------------------------------------------------
    suspend fun removeProductFromWishList(productId: String?): ShpResult {
        // A null or empty id returns DEFAULT_ERROR without a request. There is no login check, so
        // a signed-out call relies on the 401 mapping in buildResultForUpdateCollectionResponse.
        if (productId.isNullOrEmpty()) {
            return ShpResult.DEFAULT_ERROR
        }

        val result = runCatching {
            val collectionApiService = ShpShoppingApiClient.getInstance().collectionAPIService
            val fullCookies = ShpAccountManager.getInstance().getFullCookies()
            // The store type is derived from the product id.
            val storeType = ShpItemPageUtils.getParsecStoreTypeByProductId(productId)

            val response = collectionApiService.deleteProduct(fullCookies, storeType, productId)
            val shpResult = buildResultForUpdateCollectionResponse(response)

            // A result that is not ok is logged, a token refresh is requested, and the result is
            // still returned. Exceptions become DEFAULT_ERROR.
            if (!shpResult.isOk) {
                // log failure details
                val message = shpResult.message
                StringBuilder().append("removeProductFromWishList failed: message = ").append(message)

                ShpSplunkTracker.logEvent(
                    "ecshopping_android_yql_error",
                    ShpFlurryParams()
                        .put("action", "refresh_token")
                        .put("status", shpResult.error?.code)
                        .put("message", shpResult.error?.message)
                )

                // refresh token
                shpTokenManager.getToken(true)
            }
            shpResult
        }

        return result.getOrNull() ?: ShpResult.DEFAULT_ERROR
    }

    // ---------------------------------------------------------------
    // Remove from collection by type
    // ---------------------------------------------------------------

    /**
     * Removes the seller from the user's collection, using the API that matches the seller type.
     *
     * @return whether the removal succeeded
     */
    @Throws(LoginException::class)
    suspend fun removeSellerFromCollection(
        type: ShpCollectionSellerType,
        sellerId: String
    ): Boolean {
        // LoginException and InvalidParameterException from runCollectionPostOrDeleteApi
        // propagate. The removal function references must take the cookie first and the seller id
        // second.
        return when (type) {
            ShpCollectionSellerType.FLAGSHIP ->
                runCollectionPostOrDeleteApi(sellerId, ::removeFlagshipFromCollectionAsync)
            ShpCollectionSellerType.STORE ->
                runCollectionPostOrDeleteApi(sellerId, ::removeSellerFromCollectionAsync)
        }
    }

    // ---------------------------------------------------------------
    // Get flash sale buy token (Flow)
    // ---------------------------------------------------------------
    private fun getFlashSaleBuyToken(wssid: String, productId: String): Flow<ShpFlashSaleBuyToken> {
        // The public overload passes only productId, and this one adds the wssid. The two
        // arguments go to collectFlashSaleBuyToken in the opposite order from this function's
        // parameters, and errors go through mapFlashSaleBuyTokenError.
        return flow<ShpFlashSaleBuyToken> {
            collectFlashSaleBuyToken(productId, wssid)
        }.catch {
            it.mapFlashSaleBuyTokenError()
        }
    }
    // ---- members formerly in ShpShoppingClient.9.kt ----
    @Retention(AnnotationRetention.SOURCE)
    annotation class CouponFilterProfile

    /**
     * Source-only marker like CouponFilterProfile. It has no values and is discarded at compile
     * time, so nothing checks it at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class MyCouponStatus

    // add a product to wish list
    suspend fun addProductToWishList(productId: String?): ShpResult {
        // Unlike the overload that takes a ShpProduct, this one never rethrows: any Throwable
        // becomes DEFAULT_ERROR. There is no login check, so a 401 from the server comes back as
        // an "Unauthorized" result.
        if (productId == null || productId.isEmpty()) {
            return ShpResult.DEFAULT_ERROR
        }
        var result: ShpResult

        try {
            val client = ShpShoppingApiClient.instance.collectionAPIService
            val cookies = ShpAccountManager.instance.fullCookies
            val storeType = ShpItemPageUtils.getParsecStoreTypeByProductId(productId)

            val response: Response<ResponseBody> = client.addProduct(cookies, storeType, productId)
            result = buildResultForUpdateCollectionResponse(response)

            // A result that is not ok triggers a logged error event and getToken(true), and it is
            // still returned to the caller.
            if (!result.isOk) {
                "insertItemIntoTrackList failed: message = " + result.message
                ShpSplunkTracker.logEvent("ecshopping_android_yql_error",
                        ShpFlurryParams().put("action", "refresh_token")
                                .put("status", result.error?.code)
                                .put("message", result.error?.message))
                shpTokenManager.getToken(true)
            }
        } catch (e: Throwable) {
            ShpSplunkTracker.logThrowableError("addBrandToCollection", e)
            result = ShpResult.DEFAULT_ERROR
        }
        return result
    }



    /**
     * A plain volatile write, after which the next getATos call requests fresh data.
     */
    private fun clearATos() {
        aTos = null
    }

    /**
     * After this, getUserTargeting() returns null and getUserTargeting(forceUpdateToken) sends a
     * request.
     */
    private fun clearUserTargeting() {
        userTargeting = null
    }

}

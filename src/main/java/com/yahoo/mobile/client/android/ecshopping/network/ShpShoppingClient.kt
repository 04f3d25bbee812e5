package com.yahoo.mobile.client.android.ecshopping.network

import android.text.TextUtils
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpAddProductInfo
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpATos
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpUserTargeting
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpWishLists
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAcquireCouponStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleWssid
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductExtra
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductExtra.SubProductType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpResult
import com.yahoo.mobile.client.android.ecshopping.network.util.ShpPredicate
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.share.logging.Log
import java.io.IOException
import java.security.InvalidParameterException
import java.util.HashMap
import javax.security.auth.login.LoginException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

class ShpShoppingClient : ECSuperAccountStatusListener {

    private val mainScope: CoroutineScope = MainScope()

    @Volatile
    private var aTos: ShpATos? = null

    @Volatile
    private var userTargeting: ShpUserTargeting? = null

    fun getUserTargeting(): ShpUserTargeting? {
        return userTargeting
    }

    /**
     * Assigns only when the value differs by equals().
     */
    private fun updateUserTargeting(newUserTargeting: ShpUserTargeting?) {
        if (userTargeting != newUserTargeting) {
            userTargeting = newUserTargeting
        }
    }

    /**
     * The cookie endpoint is used only when the subscription state is current and no refresh is
     * forced. An empty cookie falls through to the redirect endpoint.
     */
    suspend fun getUserTargeting(forceUpdateToken: Boolean = false): ShpUserTargeting? {
        val checkCookie =
            !forceUpdateToken && ShpAccountManager.instance.isAccountSubscriptionLatestState
        if (checkCookie) {
            val cookie = ShpAccountManager.instance.fullCookies
            if (!TextUtils.isEmpty(cookie)) {
                // A failure on the cookie path returns null and does not fall back to the redirect
                // endpoint.
                return try {
                    ShpShoppingApiClient.instance.sasApiService!!.userTargeting(cookie)
                } catch (ex: Exception) {
                    null
                }
            }
        }
        val isMember = ShpAccountManager.instance.isMember
        return try {
            ShpShoppingApiClient.instance.userApiService!!.userTargetingRedirect(isMember)
        } catch (ex: Exception) {
            null
        }
    }

    private val shpTokenManager: ShpTokenManager by lazy {
        ShpTokenManager()
    }

    private suspend fun getWishlistProductIdsSAS(): ShpWishLists? {
        val fullCookies = ShpAccountManager.instance.fullCookies
        return runCatching {
            ShpShoppingApiClient.instance.collectionAPIService
                .dumpProductIds(fullCookies)
        }.getOrNull()
    }

    /**
     * When the wssid is null, nothing is emitted and the flow completes empty, so a terminal such
     * as first() would throw.
     */
    private fun getFlashSaleWssid(): Flow<ShpFlashSaleWssid>  {
        return flow {
            ShpShoppingApiClient.instance.getWssid()?.also {
                emit(it)
            }
        }
    }

    /**
     * The crumb is fetched on IO. A null crumb also completes the flow empty, and a null crumb
     * field maps to "".
     */
    private fun getMembershipCrumb(): Flow<String> {
        val flow = flow {
            ShpShoppingApiClient.instance.getMembershipCrumb()?.also {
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
        // The checks run in this order (login, seller id, cookie), and the API is called only
        // after all three pass.
        if (!ShpAccountManager.instance.isLogin) {
            throw LoginException("user isn't login")
        }

        if (sellerId.isEmpty())
            throw InvalidParameterException("storeId is null or empty")

        val cookie = ShpAccountManager.instance.fullCookies
        if (cookie.isEmpty())
            throw InvalidParameterException("authToken/cookie is null or empty")

        val result = apiFunction.invoke(cookie, sellerId)
        return result.code() == 204
    }

    /**
     * Reads the error body as a string, so it should be called at most once per response. Returns
     * null when there is no body or reading fails.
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

    private fun buildResultForUpdateCollectionResponse(response: Response<ResponseBody>): ShpResult {
        var ecResult = ShpResult()

        // Maps a collection update response to a result. 204 is the only success, and any code not
        // listed keeps its numeric value with "Unknown Error".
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
                // For 500, a parsable server error body replaces the whole result. The generic
                // error is used only when the body is missing, unreadable or unparsable.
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
     * The catch turns any error into an unavailable status, so first() receives either the API
     * result or this fallback. A recaptcha match takes priority over the coupon-specific error
     * code.
     */
    suspend fun acquireCoupon(campaignId: String, viewCode:String? = null ): ShpAcquireCouponStatus {
        return flow {
            ShpShoppingApiClient.instance.acquireCoupon(campaignId,viewCode ).also {
                emit(it)
            }
        }
            .catch { error ->
                val isErrorCodeMatch = ShpRetrofitErrorCodeManager.instance
                    .isErrorCodeMatch(
                        error,
                        ShpRetrofitErrorCodeManager.ErrorCode.NEED_TO_RECAPTCHA_V3
                    )
                val errorCode: String =
                    if (isErrorCodeMatch) ShpRetrofitErrorCodeManager.ErrorCode.NEED_TO_RECAPTCHA_V3.code
                    else {
                        ShpRetrofitErrorCodeManager.instance.getAcquireCouponErrorCode(error)
                    }
                emit(ShpAcquireCouponStatus(isAvailable = false,
                    couponStatusUpdate = "AcquireCouponRapidPlugins readyStatus = false",
                    dataModel = CampaignModel(
                        activityId = campaignId,
                        errorCode = errorCode,
                        responseMessage = error.message ?: ("AcquireCouponRapidPlugins for campaignId = " + campaignId + "occurs error")
                    )))
            }.onEach {
                it.isAvailable.let{ isAvailable ->
                    if (isAvailable) {
                        mainScope.launch {
                        }
                    }
                }
            }.first()
    }

    private fun sendShoppingAuthRequest(url: String): Flow<String> {
        return flow {
            ShpShoppingApiClient.instance.sendShoppingAuthRequest(url).run { emit(this)  }
        }

    }

    /**
     * Builds {"products":[product, bundle addons...]}. The main product is always first, and
     * predicates of any type other than int or string are skipped.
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

        // Each sub-list key is added only when its list produced a non-null array.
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

            // Inside this block, `subList` and `it` refer to the same array.
            subList?.also {
                product.put("variants", subList)
            }
        }
        arrayRequest.put(product)

        // Each bundle addon becomes its own entry after the main product, with quantity fixed at
        // 1. A null addProductInfo adds none.
        for (id in addProductInfo?.bundleAddonList ?: emptyList()) {
            val obj = JSONObject()
            obj.put("id", id)
            obj.put("quantity", 1)
            arrayRequest.put(obj)
        }

        jsonObject.put("products", arrayRequest)
        return jsonObject.toString()
    }

    /**
     * A null or empty list gives null, so the caller leaves that key out of the product. Elements
     * are written as given; SPEC and VARIANTS read only the first one or two.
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
                    // The spec id is added only when the list has exactly two elements. For
                    // example, [10, 20] gives [{"id":10,"spec_list":[{"id":20}]}], while a list of
                    // three gives only [{"id":10}].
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
     * The refresh runs only when the subscription state is current; otherwise nothing is
     * requested.
     */
    suspend fun update() {
        when(ShpAccountManager.instance.isAccountSubscriptionLatestState){
            true -> getUserTargeting(forceUpdateToken = false)
            else -> return
        }
    }

    /**
     * Every login triggers a refresh on the main scope. Logout leaves the cached values as they
     * are.
     */
    override fun onSuperAccountStatusLogin() {
        mainScope.launch {
            update()
        }
    }

    override fun onSuperAccountStatusLogout() {
    }

    companion object{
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
         * Volatile together with the re-check inside synchronized ensures that only one instance
         * is created and that other threads see it fully constructed.
         */
        @Volatile
        private var sShoppingClient: ShpShoppingClient? = null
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

        private val TAGS: List<String> = listOf("ALL", "APP")
    }
    /**
     * Each new instance registers itself as an account listener. The singleton accessor keeps this
     * to one registration.
     */
    init {
        ShpAccountManager.instance.addAccountStatusListener(this)
    }

}

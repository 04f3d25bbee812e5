package com.yahoo.mobile.client.android.ecshopping.network

import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpAddProductInfo
import com.yahoo.mobile.client.android.ecshopping.gson.ShpGsonRegistry
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpATos
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpActionResult
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCollectionSellerType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDeliveryType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpResult
import com.yahoo.mobile.client.android.ecshopping.network.util.ShpPredicate
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import javax.security.auth.login.LoginException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import org.json.JSONException

class ShpShoppingClient : ECSuperAccountStatusListener {

    companion object {
        @Volatile
        private var sShoppingClient: ShpShoppingClient? = null

        val instance: ShpShoppingClient
            get() = sShoppingClient ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance; @Volatile on the field makes the published instance
                // visible to other threads.
                sShoppingClient ?: ShpShoppingClient().also { sShoppingClient = it }
            }
    }

    /**
     * Written during flow collection and read by later calls, possibly from other threads.
     */
    @Volatile
    private var aTos: ShpATos? = null

    suspend fun addProductToWishList(
        product: ShpProduct?,
        withNotify: Boolean,
        addProductInfo: ShpAddProductInfo?
    ): ShpResult {
        // Without login, product or info, no request is made.
        if (!ShpAccountManager.instance.isLogin || product == null || addProductInfo == null) return ShpResult.DEFAULT_ERROR
        // A product with exactly one delivery type is added with that type
        val deliveryId: String =
            if (product.availableDeliveryTypes?.size == 1) product.availableDeliveryTypes?.firstOrNull()?.id ?: ""
            else ShpDeliveryType.STORE.id
        // If building the JSON fails, notifyInfo is null, Gson yields null, and the !! below
        // throws inside runCatching, so that failure is logged and rethrown too.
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
            ShpGsonRegistry.getGson().fromJson(notifyInfo, JsonObject::class.java)
        // Unlike addToCart, failures here are logged and then rethrown to the caller rather than
        // mapped to a default result.
        return runCatching {
            ShpShoppingApiClient.instance.getNotifyItemAvailabilityService()
                .insertIntoWishList(
                    ShpAccountManager.instance.getFullCookies(),
                    deliveryId,
                    withNotify,
                    jsonObject!!
                )
        }.onSuccess { notifyInfo ->
            if (!notifyInfo.isOk) {
                val reason = "iinsertItemIntoReplenishNotifyList failed: message = ${notifyInfo.message}"
                ShpSplunkTracker.logEvent(
                    "ecshopping_android_yql_error",
                    ShpFlurryParams()
                        .put("action", "refresh_token")
                        .put("status", notifyInfo.error?.code)
                        .put("message", notifyInfo.error?.message)
                )
                // A non-OK result triggers getToken(true) after logging, matching the
                // "refresh_token" action above; the non-OK result is still returned.
                shpTokenManager.getToken(true)
            }
        }.onFailure { ShpSplunkTracker.logThrowableError("addBrandToCollection", it) }
            .getOrThrow()
    }

    @Throws(LoginException::class)
    suspend fun addSellerToCollection(type: ShpCollectionSellerType, sellerId: String) =
        when (type) {
            ShpCollectionSellerType.FLAGSHIP ->
                runCollectionPostOrDeleteApi(sellerId, ::addFlagshipSellerFunction)

            ShpCollectionSellerType.STORE ->
                runCollectionPostOrDeleteApi(sellerId, ::addStoreSellerFunction)
        }

    suspend fun addToCart(
        shippingId: Int,
        request: ShpAddToCartRequest
    ): ShpAddToCartResult = runCatching {
        val fullCookies = ShpAccountManager.instance.getFullCookies()
        // Error bodies are parsed too, so a server error payload still becomes a result; a null
        // body or any exception yields a default ShpAddToCartResult.
        ShpShoppingApiClient.instance.getMapiServiceWithToken()
            .addToCart(fullCookies, shippingId, request)
            .run { if (isSuccessful) body() else errorBody() }
            .let { checkNotNull(it) { "responseBody is null" } }
            .use { responseBody ->
                GsonUtils.fromJson(
                    responseBody.charStream(),
                    ShpAddToCartResult::class.java,
                    ShpGsonRegistry.getGson()
                )
            }
    }.getOrNull() ?: ShpAddToCartResult()

    suspend fun addToCartAndUpdateCartCounts(
        shippingId: Int,
        request: ShpAddToCartRequest
    ): ShpAddToCartResult = runCatching {
        // If getCarts throws, the whole call returns a default result even though the item may
        // already be in the cart.
        addToCart(shippingId, request).also {
            if (it.isOk) getCarts(true)
        }
    }.onFailure { ShpSplunkTracker.logThrowableError("addToCartRequest", it) }
        .getOrNull() ?: ShpAddToCartResult()

    /**
     * flowOn moves only getMembershipCrumb to IO; mapActionFlow and catch run in the collector's
     * context.
     */
    fun doAction(actionType: String?): Flow<ShpActionResult> =
        getMembershipCrumb()
            .flowOn(Dispatchers.IO)
            .mapActionFlow(actionType)
            .catch(doActionErrorHandler())

    fun doActionDryRun(actionType: String): Flow<ShpActionResult> {
        val dryRunRequest = JsonObject().apply {
            addProperty("appId", "YOUR_APP_ID")
        }
        return flow(doActionDryRunBlock(actionType, dryRunRequest))
            .flowOn(Dispatchers.IO)
            .catch(doActionDryRunErrorHandler())
    }

    /**
     * A cached ATos is reused only once agreed; otherwise it is cleared, refetched and the new
     * value cached.
     */
    fun getATos(): Flow<ShpATos> = aTos?.run {
        if (isAgreed) flowOf(this@run)
        else null
    }
        ?: clearATos().let {
            flow(getATosBlock())
                .flowOn(Dispatchers.IO)
                .onEach { aTos = it }
                .catch(getATosErrorHandler())
        }

    fun getATosUrl(): Flow<String> {
        val url = aTos?.url
        // The cached URL is reused only while isUrlAvailable is true.
        if (url != null && aTos?.isUrlAvailable == true) return flowOf(url)
        return flow(getATosUrlBlock())
            .flowOn(Dispatchers.IO)
            .onEach { aTos = it }
            .onEach(getATosUrlObserver())
            .mapATosUrlFlow()
            .catch(getATosUrlErrorHandler())
    }
}

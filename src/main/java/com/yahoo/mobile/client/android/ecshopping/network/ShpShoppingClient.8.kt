package com.yahoo.mobile.client.android.ecshopping.network

import android.os.Build
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCollectionSellerType
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpUserTargeting
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleBuyToken
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpYdhtData
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpPhoneUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import java.util.UUID
import javax.security.auth.login.LoginException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch

/**
 * Process-wide client reached through getInstance(). As an account listener it reloads per-user
 * data on login and drops it on logout.
 */
class ShpShoppingClient : ECSuperAccountStatusListener {

    // ---------------------------------------------------------------
    // Companion / Singleton
    // ---------------------------------------------------------------

    companion object {
        /**
         * Volatile so a thread that sees a non-null value in the unlocked read also sees a fully
         * built instance.
         */
        @Volatile
        private var sShoppingClient: ShpShoppingClient? = null

        fun getInstance(): ShpShoppingClient {
            var instance = sShoppingClient
            if (instance == null) {
                synchronized(this) {
                    // Read again under the lock because another thread may have created the
                    // instance between the first check and taking the lock.
                    instance = sShoppingClient
                    if (instance == null) {
                        instance = ShpShoppingClient()
                        sShoppingClient = instance
                    }
                }
            }
            // Both branches assign instance before this point, so it is non-null on every path.
            return instance!!
        }
    }

    // ---------------------------------------------------------------
    // Field Declarations
    // ---------------------------------------------------------------

    private val mainScope: CoroutineScope = MainScope()

    // ---------------------------------------------------------------
    // YDHT log insertion
    // ---------------------------------------------------------------
    suspend fun insertYDHTLog(): Boolean {
        // 1. Ensure logged in
        if (!ShpAccountManager.getInstance().isLogin) {
            // Throws instead of returning false, so callers must check login state before calling.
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
            // Each call gets a fresh random identifier.
            this.identifer = UUID.randomUUID().toString()
            // Epoch seconds, not milliseconds: 12_345 ms becomes 12.
            this.sessionStartDate = System.currentTimeMillis() / 1000L
            this.affiliate = ShpPhoneUtils.getBuiltinType().affiliate
        }

        // 4. Build GraphQL request
        val request = GraphQLBodyBuilder()
            .add("insert", true)
            .add("data", ydhtData.toString())
        val graphQLService = ShpShoppingApiClient.getInstance().graphQLService
        val fullCookies = ShpAccountManager.getInstance().getFullCookies()
        val requestBody = request.build()

        // 5. Call API
        val response = graphQLService.insertYDHTLog(fullCookies, requestBody)

        return response.isSuccess
    }

    /**
     * A new login reloads every per-user value that logout clears.
     */
    override fun onLoggedIn() {
        refreshUserStatus()
    }

    /**
     * Runs the same clearing whether or not isSwitchAccount is set, so the next account never
     * inherits the previous one's cart, coupons or targeting.
     */
    override fun onLoggedOut(isSwitchAccount: Boolean) {
        // clear ATos
        clearATos()
        // clear UserTargeting
        clearUserTargeting()
        // clear collection manager
        ShpCollectionManager.clearAll()
        // clear cart live data
        ShpDataCacheManager.getInstance().getCartLiveData().postValue(null)
        // clear unused coupon live data
        ShpDataCacheManager.getInstance().getShoppingUserUnusedCouponLiveData().postValue(null)
        // clear total redeemed coupon live data
        ShpDataCacheManager.getInstance().getShoppingUserTotalRedeemedCouponLiveData().postValue(null)
    }

    // ---------------------------------------------------------------
    // Refresh user status (ATos, UserTargeting, Carts, Coupons)
    // ---------------------------------------------------------------
    fun refreshUserStatus() {
        // ATos
        clearATos()
        // ATos are cleared first, so if this fetch fails the old account's values are not left
        // behind.
        getATos().launchIn(mainScope)

        // UserTargeting
        clearUserTargeting()
        // Each fetch runs in its own launch with its own runCatching, so one failing does not stop
        // the others.
        mainScope.launch {
            runCatching {
                getUserTargeting() ?: ShpUserTargeting.NOT_FOUND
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
        // A null or empty id returns DEFAULT_ERROR without any network call.
        if (productId.isNullOrEmpty()) {
            return ShpResult.DEFAULT_ERROR
        }

        // Any exception from the service, the cookies or the store-type lookup ends up as
        // DEFAULT_ERROR.
        val result = runCatching {
            val collectionApiService = ShpShoppingApiClient.getInstance().collectionAPIService
            val fullCookies = ShpAccountManager.getInstance().getFullCookies()
            val storeType = ShpItemPageUtils.getParsecStoreTypeByProductId(productId)

            val response = collectionApiService.deleteProduct(fullCookies, storeType, productId)
            val shpResult = buildResultForUpdateCollectionResponse(response)

            // A failed result is logged and forces a token refresh, and the failed result is still
            // returned to the caller.
            if (!shpResult.isOk()) {
                // log failure details
                val message = shpResult.getMessage()
                StringBuilder().append("removeProductFromWishList failed: message = ").append(message)

                ShpSplunkTracker.logEvent(
                    "ecshopping_android_yql_error",
                    ShpFlurryParams()
                        .put("action", "refresh_token")
                        .put("status", shpResult.getError()?.code)
                        .put("message", shpResult.getError()?.message)
                )

                // refresh token
                getShpTokenManager().getToken(true)
            }
            shpResult
        }

        // getOrNull gives null only when an exception was caught above.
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
        // As an expression this when must cover every seller type, so a new type will not compile
        // until it gets a branch here.
        return when (type) {
            ShpCollectionSellerType.FLAGSHIP ->
                runCollectionPostOrDeleteApi(sellerId) { cookies, id ->
                    ShpShoppingApiClient.getInstance().collectionAPIService.deleteFlagshipSeller(cookies, id)
                }
            ShpCollectionSellerType.STORE ->
                runCollectionPostOrDeleteApi(sellerId) { cookies, id ->
                    ShpShoppingApiClient.getInstance().collectionAPIService.deleteStoreSeller(cookies, id)
                }
        }
    }

    // ---------------------------------------------------------------
    // Get flash sale buy token (Flow)
    // ---------------------------------------------------------------
    private fun getFlashSaleBuyToken(wssid: String, productId: String): Flow<ShpFlashSaleBuyToken> {
        return flow<ShpFlashSaleBuyToken> {
            val request = GraphQLBodyBuilder()
                .add("exposedId", productId)
                .add("wssid", wssid)
                .build()
        }.catch {
        }
    }
}

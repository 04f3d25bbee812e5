package com.yahoo.mobile.client.android.ecshopping.network

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpATos
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpUserTargeting
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpResult
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import okhttp3.ResponseBody
import retrofit2.Response

@StabilityInferred(parameters = 0) class ShpShoppingClient : ECSuperAccountStatusListener {
    /**
     * SOURCE retention: these markers exist only in source and are dropped on compilation.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class CouponFilterProfile

    @Retention(AnnotationRetention.SOURCE)
    annotation class MyCouponStatus

    // add a product to wish list
    suspend fun addProductToWishList(productId: String?): ShpResult {
        // A null or empty id returns DEFAULT_ERROR before any network call is made.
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

            if (!result.isOk) {
                "insertItemIntoTrackList failed: message = " + result.message
                ShpSplunkTracker.logEvent("ecshopping_android_yql_error",
                        ShpFlurryParams().put("action", "refresh_token")
                                .put("status", result.error?.code)
                                .put("message", result.error?.message))
                // Runs only after a failed result has been logged; the token call does not change
                // the result returned.
                shpTokenManager.getToken(true)
            }
        } catch (e: Throwable) {
            ShpSplunkTracker.logThrowableError("addBrandToCollection", e)
            result = ShpResult.DEFAULT_ERROR
        }
        return result
    }



    /**
     * Volatile so a value cleared on one thread is seen as null by others.
     */
    @Volatile
    private var aTos: ShpATos? = null
    private fun clearATos() {
        aTos = null
    }

    @Volatile
    private var userTargeting: ShpUserTargeting? = null
    private fun clearUserTargeting() {
        userTargeting = null
    }

    companion object {
        @Volatile private var sShoppingClient: ShpShoppingClient? = null
        @JvmStatic val instance: ShpShoppingClient
            get() = sShoppingClient ?:
                    synchronized(this) {
                        // Checked again under the lock, so two threads that both saw null on the
                        // first read still create only one instance.
                        sShoppingClient ?:
                                ShpShoppingClient().also { sShoppingClient = it }
                    }
    }
}

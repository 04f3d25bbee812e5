/*
 * Collects the figures for a shopping "my account" screen from shared singletons: cached live
 * data, collection managers, config and several network clients. Each public method stands alone
 * and may be called in any order; the suspend ones must run inside a coroutine. The coupon count
 * adds two sources and prefers a cached total over a network call. getATos and
 * getRepurchaseProducts turn failures into null or NOT_FOUND, while the other methods let client
 * exceptions propagate.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpATos
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoBrandedCardPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRepurchaseProducts
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTwentyFu
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpUserTargeting
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCouponList
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.network.ShpStoreClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.util.ShpNotificationCheckerUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import kotlinx.coroutines.flow.first
import kotlin.math.max

/**
 * Keeps only the two client singletons, so calls share no per-call state.
 */
class ShpMyAccountRemoteRepository {

    private val shoppingClient = ShpShoppingClient.getInstance()

    private val shoppingApiClient = ShpShoppingApiClient.getInstance()

    /**
     * Uses the cached unused-coupon total whenever the live data holds a value. Otherwise it
     * queries the client with arguments 0 and 1 and the two coupon states, and clamps a negative
     * total to 0.
     */
    private suspend fun getShoppingCouponCount(): Int {
        // The couponCount only counts the unused coupons
        val viewModelCoupons = ShpDataCacheManager.getInstance().shoppingUserUnusedCouponLiveData.value
        if (viewModelCoupons != null) {
            return viewModelCoupons.resultsTotal
        }

        val couponStateSet = setOf("NEVER_REDEEMED", "PREDATED")
        val viewAllCouponResult = shoppingClient.getMyCoupons(0, 1, couponStateSet)
        return max(0, viewAllCouponResult.resultsTotal)
    }

    private suspend fun getStoreCouponCount(): Int {
        // A null response is replaced by NOT_FOUND so a total can still be read, and max clamps a
        // negative total to 0.
        val userCoupon: ShpStoreCouponList = ShpStoreClient.getUserCoupons(false) ?: ShpStoreCouponList.NOT_FOUND
        return max(0, userCoupon.total)
    }

    suspend fun getATos(): ShpATos? {
        // Only the first emission of the flow is used. A NOT_FOUND result is logged as wrong data
        // but still returned, while a thrown error is logged and becomes null.
        return runCatching {
            shoppingClient.getATos().first()
        }.onSuccess {
            if (it === ShpATos.NOT_FOUND) {
                ShpSplunkTracker.logWrongData("myATos", it.toString())
            }
        }.onFailure {
            ShpSplunkTracker.logThrowableError("myATos", it)
        }.getOrNull()
    }

    suspend fun getCollectionSellerCount(): Int {
        ShpCollectionManager.sellerCollection.apply {
            // Waits for preloading before taking the snapshot, so the count includes preloaded
            // sellers.
            awaitPreloadItems()
            return createItemsSnapshot().size
        }
    }

    suspend fun getCouponCount(): Int {
        // The two counts are fetched one after the other, not in parallel. An exception from
        // either one aborts the sum.
        val shoppingCouponCount = getShoppingCouponCount()
        val storeCouponCount = getStoreCouponCount()

        return shoppingCouponCount + storeCouponCount
    }

    fun getMyAccountNotificationMessage(): String? {
        // Returns the configured message only when the app's system notifications are off and the
        // account-message check is on. It is null otherwise, or when no checker config exists.
        return if (!ShpNotificationCheckerUtils.areAppSystemNotificationsEnabled(ECSuperEnvironment.context)
            && ShpNotificationCheckerUtils.isMyAccountNotificationMessageEnabled()
        ) {
            ShpConfigManager.getNotificationChecker()?.myAccountMessage
        } else {
            null
        }
    }

    suspend fun getMyAccountYahooCardPromotion(): ShpCoBrandedCardPromotionDetail? {
        return ShpStoreClient.getCoBrandedCardPromotions()?.shpMyaccountYahooCardPromo
    }

    suspend fun getMyMemberChannelEntry(): ShpTwentyFu {
        // A response without a twentyFu block returns NOT_FOUND at once.
        val twentyFuResult = (shoppingApiClient.graphQLService.getMyMemberPromotions().twentyFu
            ?: return ShpTwentyFu.NOT_FOUND)

        val twentyFuGrid = twentyFuResult.twentyFuGrid ?: emptyList()
        val twentyFuGridCount = twentyFuGrid.count()
        // Keep only full rows of four grid items
        val newTwentyFuGridCount = (twentyFuGridCount / 4) * 4

        return twentyFuResult.copy(twentyFuGrid = twentyFuGrid.subList(0, newTwentyFuGridCount))
    }

    suspend fun getRepurchaseProducts(): ShpRepurchaseProducts {
        val graphQLBodyBuilder = GraphQLBodyBuilder()
            .add("limit", 10)
            .add("fromArchive", true)
            .add("showOnlyInStock", true)
            .add("filterCat", true)
            .add("showOnlyCart", true)

        // Both a thrown error and a null response yield NOT_FOUND.
        return runCatching {
            shoppingApiClient.graphQLService.getRepurchaseProducts(ShpAccountManager.getInstance().getFullCookies(), graphQLBodyBuilder.build())
        }.getOrNull() ?: ShpRepurchaseProducts.NOT_FOUND
    }

    suspend fun getUserTargeting(): ShpUserTargeting? {
        return shoppingClient.getUserTargeting(true)
    }

    fun getWishListProductCount(): Int {
        // Unlike the seller count, this does not wait for preloading, so it counts whatever the
        // collection holds right now.
        ShpCollectionManager.productCollection.apply {
            return createItemsSnapshot().size
        }
    }
}

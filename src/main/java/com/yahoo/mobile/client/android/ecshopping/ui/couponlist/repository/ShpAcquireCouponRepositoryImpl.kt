/*
 * Builds coupon data for the acquire-coupon screen by calling the shopping client singletons and,
 * for acquired coupons, reading cached lists from the data cache manager. Most lookups call a
 * client method that returns a flow and keep only its first emitted value. getAcquiredCoupons uses
 * the two cached lists when both exist; otherwise it starts background refreshes for the missing
 * ones on the injected scope and queries the coupons directly. Product images are fetched for the
 * UI models' campaign ids and matched back onto those same models by id, changing them in place.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.couponlist.repository

import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.GraphQLDataModel
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAcquireCouponStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponAppliedProductImages
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRedeemCouponResponse
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.network.ShpTokenManager
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAcquireCouponItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Background refreshes started by getAcquiredCoupons run in this scope, which defaults to
 * MainScope, and callers never wait for them.
 */
class ShpAcquireCouponRepositoryImpl(
    private val scope: CoroutineScope = MainScope()
) : ShpAcquireCouponRepository {

    override suspend fun appendCouponAppliedProductImages(
        uiModels: List<ShpAcquireCouponItem>
    ): List<ShpAcquireCouponItem> {
        val productImagesList = ShpShoppingClient.getInstance().getCouponAppliedProductImages(
            generateCampaignIdListFromUIModels(uiModels)
        ).first()
        // The images are copied into a mutable list because the matching step removes each entry
        // once it is used.
        return appendAppliedProductImagesToUIModel(uiModels, productImagesList.toMutableList())
    }

    override suspend fun getAcquirableCoupons(offset: Int, limit: Int): ShpCouponList {
        // The "ACQUIRABLE" string is passed as the type filter, so paging uses only offset and
        // limit.
        return ShpShoppingClient.getInstance().getAcquirableCoupons(offset, limit, "ACQUIRABLE").first()
    }

    override suspend fun getAcquiredCoupons(): ShpCouponList {
        val dataCacheManager = ShpDataCacheManager.getInstance()
        val myUnusedCoupons = dataCacheManager.shoppingUserUnusedCouponLiveData.value
        val myTotalRedeemedCoupons =
            dataCacheManager.shoppingUserTotalRedeemedCouponLiveData.value

        // With both caches present, the coupons are joined with unused ones first and the totals
        // are summed; for example, 3 unused and 5 redeemed give a list of 8 with resultsTotal 8.
        if (myUnusedCoupons != null && myTotalRedeemedCoupons != null) {
            val resultsTotal = myUnusedCoupons.resultsTotal + myTotalRedeemedCoupons.resultsTotal
            return ShpCouponList(
                coupons = ArrayList(myUnusedCoupons.coupons + myTotalRedeemedCoupons.coupons),
                resultsTotal = resultsTotal
            )
        }

        // Refresh whichever cached list is missing in the background
        if (myUnusedCoupons == null) {
            // Errors are swallowed by runCatching and the result is dropped; this method returns
            // without waiting for it.
            scope.launch {
                runCatching {
                    ShpShoppingClient.getInstance().getMyUnusedCoupons()
                }
            }
        }

        if (myTotalRedeemedCoupons == null) {
            scope.launch {
                runCatching {
                    ShpShoppingClient.getInstance().getMyTotalRedeemedCoupons()
                }
            }
        }

        val couponTypeSet = setOf("PREDATED", "NEVER_REDEEMED", "TOTALLY_REDEEMED")
        // The fallback asks for the first 100 coupons of the three listed types; any exception
        // becomes null, so the caller gets an empty ShpCouponList.
        val coupons = runCatching {
            ShpShoppingClient.getInstance().getMyCoupons(0, 100, couponTypeSet)
        }.getOrNull()

        return coupons ?: ShpCouponList()
    }

    override suspend fun getCoupon(campaignId: String, viewCode: String?): ShpCouponList {
        // A null viewCode means a normal lookup by id; a view code switches to the hidden
        // acquirable coupon query.
        return if (viewCode == null) {
            ShpShoppingClient.getInstance().getCouponsByIds(campaignId).first()
        } else {
            ShpShoppingClient.getInstance().getHiddenAcquirableCoupon(campaignId, viewCode).first()
        }
    }

    override suspend fun getCouponsByIds(vararg campaignIds: String): ShpCouponList {
        val couponList = ShpShoppingClient.getInstance().getCouponsByIds(*campaignIds).first()
        val coupons = couponList.coupons
        if (coupons.size > 1) {
            // Keep the coupons in the order the ids were requested
            (coupons as MutableList<ShpCoupon>).sortBy {
                campaignIds.indexOf(it.campaignId)
            }
        }
        return couponList
    }

    override suspend fun redeemCoupon(code: String): GraphQLDataModel<ShpRedeemCouponResponse> {
        val fullCookies: String = ShpAccountManager.getInstance().fullCookies
        // A missing EC token is sent as an empty string rather than failing.
        val authToken: String = ShpTokenManager.getInstance().getECToken(false)?.token ?: ""

        val jsonObj: JsonObject = GraphQLBodyBuilder()
            .add("code", code)
            .add("authToken", authToken)
            .add("redeem", true)
            .add("deviceTag", "APP")
            .build()

        return ShpShoppingApiClient.getInstance().graphQLApiService.redeemUsageRightCampaign(
            fullCookies, jsonObj
        )
    }

    override suspend fun acquireCoupon(campaignId: String, viewCode: String?): ShpAcquireCouponStatus {
        return ShpShoppingClient.getInstance().acquireCoupon(campaignId, viewCode)
    }

    private fun appendAppliedProductImagesToUIModel(
        uiModels: List<ShpAcquireCouponItem>,
        productImagesList: MutableList<ShpCouponAppliedProductImages>
    ): List<ShpAcquireCouponItem> {
        if (uiModels.isNotEmpty() && productImagesList.isNotEmpty()) {
            for (ui in uiModels) {
                // Each UI model scans only the images still left and takes the first match.
                // Because used entries are removed, two models with the same campaign id get
                // successive entries, and models with no match keep their current list.
                val iter = productImagesList.iterator()
                while (iter.hasNext()) {
                    val imagesList = iter.next()
                    if (ui.campaignId == imagesList.couponId) {
                        // Null urls become an empty list.
                        ui.appliedProductImageUrlList = imagesList.urls ?: listOf()
                        iter.remove()
                        break
                    }
                }
            }
        }
        // The same list is returned, and its models have already been changed.
        return uiModels
    }

    private fun generateCampaignIdListFromUIModels(uiModels: List<ShpAcquireCouponItem>): List<String> {
        // Ids keep the order of uiModels, and duplicates are kept.
        return uiModels.map { it.campaignId }
    }
}

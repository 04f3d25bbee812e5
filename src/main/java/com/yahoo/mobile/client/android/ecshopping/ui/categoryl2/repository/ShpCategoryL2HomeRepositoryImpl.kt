/*
 * Implements the repository by forwarding each call to the ShpShoppingClient instance, which is
 * looked up again on every call. The ad, category and coupon calls each take the first value of a
 * Flow from the client and suspend until it emits. The hot-sale call returns the client's result
 * directly.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.repository

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategoryL2Ad
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategoryWithChildren
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponList
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import kotlinx.coroutines.flow.first

class ShpCategoryL2HomeRepositoryImpl : ShpCategoryL2HomeRepository {
    override suspend fun getCategoryHotSaleWithCoupons(l2CategoryId: String): MNCSearchResult? {
        // The L2 category screen's space id is turned into a string, and the literal 10 is passed
        // as the last argument.
        return ShpShoppingClient.getInstance().getBestSaleProducts(l2CategoryId,
            YI13NTracker.SCREENNAME_CATEGORY_HOME_L2.spaceId.toString(), 10)
    }

    override suspend fun getCategoryL2Ad(l2CategoryId: String): ShpCategoryL2Ad? {
        // first() cancels the flow after its first value and throws NoSuchElementException if the
        // flow completes without emitting, so an empty flow fails here instead of returning null.
        return ShpShoppingClient.getInstance().getCategoryL2Ad(l2CategoryId).first()
    }

    override suspend fun getCategoryWithChildrenData(
        l2CategoryId: String
    ): ShpCategoryWithChildren {
        return ShpShoppingClient.getInstance()
            .getCategoryWithChildren(l2CategoryId).first()
    }

    override suspend fun getCoupons(ids: Array<String>): ShpCouponList? {
        // The spread operator passes the array's elements as separate vararg arguments, so an
        // empty array sends no ids.
        return ShpShoppingClient.getInstance().getCouponsByIds(*ids).first()
    }
}

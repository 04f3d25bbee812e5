/*
 * Fetches the data the category L2 home screen needs through the shared shopping client,
 * suspending on each reactive call with await until it yields one value. The methods hold no state
 * and do not depend on each other, so callers may run them in any order or in parallel.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.repository

import com.yahoo.mobile.client.android.ecshopping.models.sas.CategoryL2Ad
import com.yahoo.mobile.client.android.ecshopping.models.sas.CategoryWithChildren
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCouponList
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import kotlinx.coroutines.rx2.await

internal class CategoryL2HomeRepository : ICategoryL2HomeRepository {
    override suspend fun getCategoryHotSaleWithCoupons(l2CategoryId: String): MNCSearchResult {
        // The L2 screen's space id goes as a string with a fixed 10; a failed request is thrown
        // from await.
        return ECShoppingClient.getInstance()
            .getBestSaleProducts(l2CategoryId, YI13NTracker.SCREENNAME_CATEGORY_HOME_L2.spaceId.toString(), 10)
            .await()
    }

    override suspend fun getCategoryL2Ad(l2CategoryId: String): CategoryL2Ad {
        return ECShoppingClient.getInstance().getCategoryL2Ad(l2CategoryId).await()
    }

    override suspend fun getCategoryWithChildrenData(l2CategoryId: String): CategoryWithChildren {
        return ECShoppingClient.getInstance().getCategoryWithChildren(l2CategoryId).await()
    }

    override suspend fun getCoupons(ids: Array<String>): ECCouponList {
        // The spread operator passes the array as varargs, so an empty array sends no ids.
        return ECShoppingClient.getInstance().getCouponsByIds(*ids).await()
    }
}

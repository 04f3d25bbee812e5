/*
 * Declares the suspending data calls behind the level-two category home: a hot-sale search result,
 * an ad, the category with its children, and coupons by id. Only getCategoryWithChildrenData
 * declares a non-null result; the other three may return null.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.repository

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategoryL2Ad
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategoryWithChildren
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponList
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult

interface ShpCategoryL2HomeRepository {
    suspend fun getCategoryHotSaleWithCoupons(l2CategoryId: String): MNCSearchResult?
    suspend fun getCategoryL2Ad(l2CategoryId: String): ShpCategoryL2Ad?
    suspend fun getCategoryWithChildrenData(l2CategoryId: String): ShpCategoryWithChildren
    suspend fun getCoupons(ids: Array<String>): ShpCouponList?
}

/*
 * Declares the suspending data operations the coupon list screens rely on: reading coupons (a
 * paged acquirable list, the acquired list, or chosen campaigns), redeeming or acquiring them, and
 * adding applicable product images to UI items.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.couponlist.repository

import com.yahoo.mobile.client.android.ecshopping.models.GraphQLDataModel
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAcquireCouponStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRedeemCouponResponse
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAcquireCouponItem

interface ShpAcquireCouponRepository {

    /**
     * offset and limit page through the acquirable coupons; this contract puts no range on either.
     */
    suspend fun getAcquirableCoupons(offset: Int, limit: Int): ShpCouponList

    suspend fun getAcquiredCoupons(): ShpCouponList

    suspend fun getCoupon(campaignId: String, viewCode: String?): ShpCouponList

    suspend fun redeemCoupon(code: String): GraphQLDataModel<ShpRedeemCouponResponse>?

    suspend fun getCouponsByIds(vararg campaignIds: String): ShpCouponList

    suspend fun acquireCoupon(campaignId: String, viewCode: String?): ShpAcquireCouponStatus

    /**
     * The result is nullable, so callers need a path for a null list as well as the enriched
     * items.
     */
    suspend fun appendCouponAppliedProductImages(uiModels: List<ShpAcquireCouponItem>): List<ShpAcquireCouponItem>?
}

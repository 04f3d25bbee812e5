/*
 * Holds a coupon count and an optional list of store coupons.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import java.util.Collections

data class ShpStoreCouponList(
    val total: Int = 0,
    val ecoupon: List<ShpStoreCoupon>? = null
) {
    /**
     * Recomputed on each access; a null list yields an empty set, and duplicate activityIds
     * collapse.
     */
    val receivedCouponIdSet: Set<String>
        get() = ecoupon?.filter { it.isReceived }?.map { it.activityId }?.toSet() ?: Collections.emptySet()

    companion object {
        val NOT_FOUND = ShpStoreCouponList()
    }
}

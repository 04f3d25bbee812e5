/*
 * Read-only view of a coupon and the store that issued it; the relative update time is computed
 * against the caller's current time in milliseconds.
 */
package com.yahoo.mobile.client.android.ecstore.listener

interface ICouponFeed {
    val couponId: String?
    val couponMoney: String?
    val couponTitle: String?
    val couponDuration: String?
    val storeName: String?
    val storeIconUrl: String?
    val storeAvgRating: String?
    fun getRelativeUpdateTime(nowInMillis: Long): String?
    val isAllIssued: Boolean
    val isPriceConstrainType: Boolean
}

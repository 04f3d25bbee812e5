/*
 * Entries for a coupon list: an Item holds a coupon with its friend flag and an acquire status
 * that can be changed in place, and SeeMore holds icon strings.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCouponAcquireStatus

sealed class DiscoverBizConnectCoupon {
    data class Item(
        val coupon: BizConnectCoupon,
        val isFriend: Boolean = false,
        var acquireStatus: BizConnectCouponAcquireStatus.Status?
    ): DiscoverBizConnectCoupon()
    data class SeeMore(val iconList: List<String>): DiscoverBizConnectCoupon()
}

/*
 * Orders store coupon items only by their isFriend flag. compareValues puts false before true, and
 * items with equal flags compare equal, so a stable sort keeps their order.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverStoreCoupon

class StoreCouponFriendComparator<T> : Comparator<DiscoverStoreCoupon.DiscoverStoreCouponItem> {
    override fun compare(
        o1: DiscoverStoreCoupon.DiscoverStoreCouponItem,
        o2: DiscoverStoreCoupon.DiscoverStoreCouponItem
    ): Int {
        return compareValues(o1.isFriend, o2.isFriend)
    }
}

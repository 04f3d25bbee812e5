/*
 * Orders coupon items by ascending acquire-status priority, so priority 1 sorts before 3. If
 * either status or priority is null, compare returns 0 and the pair counts as equal.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import java.util.Comparator

class DiscoverBizConnectCouponComparator : Comparator<DiscoverBizConnectCoupon.Item> {
    override fun compare(o1: DiscoverBizConnectCoupon.Item, o2: DiscoverBizConnectCoupon.Item): Int {
        return o1.acquireStatus?.priority and o2.acquireStatus?.priority
            ?: 0
    }

    private infix fun Int?.and(value: Int?): Int? {
        if (this == null || value == null) {
            return null
        } else {
            return compareValues(this, value)
        }
    }
}

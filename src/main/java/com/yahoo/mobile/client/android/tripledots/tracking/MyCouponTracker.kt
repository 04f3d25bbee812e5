/*
 * Reports a tap on a coupon of the my-coupon list under the my-coupon section.
 */
package com.yahoo.mobile.client.android.tripledots.tracking

import androidx.lifecycle.Lifecycle
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectUserCoupon

/**
 * Tracks the my-coupon list.
 */
class MyCouponTracker(lifecycle: Lifecycle) : Tracker(lifecycle) {

    fun logCouponClick(userCoupon: BizConnectUserCoupon) {
        val coupon = userCoupon.coupon
        // The entity id, the alias and the coupon id are each added only when nothing on the way
        // to them is null.
        TrackEventName.MyCouponCouponClick.createEvent()
            .withPSec(TrackSection.MyCoupon.i13nValue)
            .apply { coupon?.entity?.id?.let { withEntityId(it) } }
            .apply { coupon?.entity?.alias?.let { withAliasId(it) } }
            .apply { coupon?.id?.let { withSlk(it) } }
            .send()
    }
}

package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A coupon a buyer can acquire from a product listing. [status] changes while the coupon is being
 * acquired and once it is given or used.
 */
@Parcelize
data class MNCDynamicCoupon(
    val productId: String,
    val title: String,
    var status: Status,
) : Parcelable {

    enum class Status {
        Available,
        Processing,
        Given,
        Used,
        ;
    }
}

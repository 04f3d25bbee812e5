/*
 * Holds an order's shipping-fee promotion: a nullable flag, a discount amount and a bill id and
 * link, all null by default and parcelable.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECOrderShippingFeePromoFreeFamiForApp(
    var isPromotion: Boolean? = null,
    var discount: Double? = null,
    var billId: String? = null,
    var billUrl: String? = null,
) : Parcelable

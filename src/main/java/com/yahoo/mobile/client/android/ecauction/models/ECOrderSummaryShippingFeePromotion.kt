/*
 * Parcelable order-summary model carrying an optional shipping-fee promotion, left null when
 * absent.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Keep
@Parcelize
data class ECOrderSummaryShippingFeePromotion(

    // 全家出貨優惠
    var freeFamiForApp: ECOrderShippingFeePromoFreeFamiForApp? = null

) : Parcelable

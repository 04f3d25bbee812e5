package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * The discounts of an order summary: by amount-unit constraint and by price constraint (0: none).
 */
@Keep
@Parcelize
data class ECOrderSummaryPromotionDiscount(
    var amountUnitConstrain: Int = 0,
    var priceConstrain: Int = 0
) : Parcelable

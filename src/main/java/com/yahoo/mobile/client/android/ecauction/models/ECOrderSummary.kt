package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Price summary of an order, as the older order detail screen reads it. Every field keeps its
 * default when its JSON key is absent.
 */
@Keep
@Parcelize
data class ECOrderSummary(
    var itemTotalPrice: Double? = null,
    var shipPrice: String? = null,
    var changedShipPrice: String? = null,
    var isChangedShipPrice: Boolean = false,
    var promotions: List<ECOrderPromotion>? = null,
    var promotionDiscount: ECOrderSummaryPromotionDiscount? = null,
    var couponPromotions: List<CouponPromotion> = emptyList()
) : Parcelable

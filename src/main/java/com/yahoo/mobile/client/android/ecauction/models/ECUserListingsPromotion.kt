/*
 * Holds a promotion tied to a user's listings: its text, images, extra settings, a start and end
 * time, and a list of rules. Every field has a default, so an instance can be built from partial
 * data. The nested types are Parcelable too, so the whole object can be written into one Parcel.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.parcelize.Parcelize

@StabilityInferred(parameters = 0)
@Keep
@Parcelize
data class ECUserListingsPromotion(
    val id: String? = null,
    val title: String? = null,
    val description: String? = null,
    val image: MutableList<PromotionImage>? = null,
    val extra: Extra? = null,
    val startTime: Long? = null,
    val endTime: Long? = null,
    val rule: MutableList<ECPromotionRule>? = null

) : Parcelable {

    @Keep
    @StabilityInferred(parameters = 0)
    @Parcelize
    data class PromotionImage(
        val url: String? = null
    ) : Parcelable

    @Keep
    @StabilityInferred(parameters = 0)
    @Parcelize
    data class Extra(
        val status: Int = 0,
        val discountType: String? = null,
        val currency: String? = null,
        val accumulation: String? = null
    ) : Parcelable

    /**
     * The numeric fields default to 0, so a rule built without a value cannot be told apart from
     * one whose value is zero.
     */
    @Keep
    @StabilityInferred(parameters = 0)
    @Parcelize
    data class ECPromotionRule(
        val id: String? = null,
        val title: String? = null,
        val minPrice: Int = 0,
        val minQuantity: Int = 0,
        val priceOff: Int = 0,
        val percentageOff: Int = 0,
        val fixedPrice: Int = 0
    ) : Parcelable

}

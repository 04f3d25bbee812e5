/*
 * Promotion rule that is parcelable and read by Gson. It keeps numeric limits and converts into
 * ShpPromotionRules, which takes most numbers as strings.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

import kotlinx.parcelize.Parcelize

/**
 * Each multiword field accepts a camelCase or snake_case JSON key. Missing keys keep the defaults
 * of zero and false.
 */
@Deprecated("Use PromotionRules instead")
@Parcelize
data class ShpPromotionRule(
    var type: ShpPromotionRuleType? = null,

    @SerializedName(value = "amountLimit", alternate = ["amount_limit"])
    var amountLimit: Int = 0,

    @SerializedName(value = "priceLimit", alternate = ["price_limit"])
    var priceLimit: Int = 0,

    @SerializedName(value = "discountPrice", alternate = ["discount_price"])
    var discountPrice: Int = 0,

    @SerializedName(value = "discountPercentage", alternate = ["discount_percentage"])
    var discountPercentage: Float = 0.toFloat(),

    var price: Int = 0,

    @SerializedName(value = "isAccumulated", alternate = ["is_accumulated"])
    var isAccumulated: Boolean = false

) : GsonDataModel(), Parcelable {
    /**
     * Returns null when type is null. Otherwise it passes priceLimit, discountPrice,
     * discountPercentage and price as toString text, so 0.5f becomes "0.5" and the default 0f
     * becomes "0.0", while amountLimit stays an Int. Arguments are positional, so their order must
     * match the ShpPromotionRules constructor.
     */
    fun toPromotionRules(): ShpPromotionRules? {
        return type?.let {
            ShpPromotionRules(
                it,
                amountLimit,
                priceLimit.toString(),
                discountPrice.toString(),
                discountPercentage.toString(),
                isAccumulated,
                price.toString()
            )
        }
    }
}

/*
 * Holds one promotion rule: a threshold, a discount and whether it accumulates. Gson can read it
 * from camelCase or snake_case keys, and it can be parcelled. The companion's from builds a rule
 * from store promotion details. It picks the type from two things: whether the activity counts
 * items or price, and whether the discount is a fixed price, money off or percent off. It then
 * copies only the first discount tier's condition and discount into the limit and discount fields.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.store.ESPromotionDetails

import kotlinx.parcelize.Parcelize

@Parcelize
data class PromotionRule(
    var type: PromotionRuleType? = null,

    @SerializedName(value = "amountLimit", alternate = ["amount_limit"])
    var amountLimit: Int = 0,

    @SerializedName(value = "priceLimit", alternate = ["price_limit"])
    var priceLimit: Int = 0,

    @SerializedName(value = "discountPrice", alternate = ["discount_price"])
    var discountPrice: Int = 0,

    @SerializedName(value = "discountPercentage", alternate = ["discount_percentage"])
    var discountPercentage: Float = 0f,

    var price: Int = 0,

    @SerializedName(value = "isAccumulated", alternate = ["is_accumulated"])
    var isAccumulated: Boolean = false
) : GsonDataModel(), Parcelable {
    companion object {
        /**
         * Parse a PromotionRule from store promotion details
         */
        fun from(storePromotion: ESPromotionDetails): PromotionRule? {
            // An empty list becomes null here, so a null or empty discount list skips the builder
            // and reaches the elvis below, which returns null.
            storePromotion.discountInfos?.discountInfo?.let {
                if (it.isEmpty()) {
                    null
                } else {
                    it
                }
            }?.let { storePromotionDiscountInfos ->
                val newPromotionRule = PromotionRule().apply {
                    // The quantity flag is tested first, so if both activity flags are set the
                    // count types win. If neither is set, type stays null but the fields are still
                    // filled and the rule is returned.
                    when {
                        // Quantity-based promotion
                        storePromotion.isAmountActivity -> {
                            when {
                                storePromotion.isFixPrice() -> {
                                    // 滿 N 件固定價 (NSM)
                                    type = PromotionRuleType.NSM
                                }
                                storePromotion.isMoneyDiscount() -> {
                                    // 滿 N 件折金額 (Count)
                                    type = PromotionRuleType.COUNT_DISCOUNT_PRICE
                                }
                                storePromotion.isPercentDiscount() -> {
                                    // 滿 N 件折百分比 (Count)
                                    type = PromotionRuleType.COUNT_DISCOUNT_PERCENTAGE
                                }
                                else -> {
                                    // This return exits from() itself, not just the apply block,
                                    // because apply is inline; the caller gets null rather than a
                                    // half-built rule.
                                    return null
                                }
                            }
                        }
                        // Price-based promotion
                        storePromotion.isPriceActivity -> {
                            when {
                                storePromotion.isMoneyDiscount() -> {
                                    // 滿 N 元折金額 (Price)
                                    type = PromotionRuleType.PRICE_DISCOUNT_PRICE
                                }
                                storePromotion.isPercentDiscount() -> {
                                    // 滿 N 元折百分比 (Price)
                                    type = PromotionRuleType.PRICE_DISCOUNT_PERCENTAGE
                                }
                                else -> {
                                    // The price branch has no fixed-price case, so a fixed-price
                                    // price activity also ends with null.
                                    return null
                                }
                            }
                        }
                        else -> {
                        }
                    }
                    // Index 0 cannot fail here because empty lists were filtered out above; any
                    // later tiers are ignored.
                    val firstDiscountInfo = storePromotionDiscountInfos[0]
                    amountLimit = firstDiscountInfo.condition
                    // Both limits get the same condition whatever the type, so readers must pick
                    // the field that matches the type.
                    priceLimit = firstDiscountInfo.condition
                    price = firstDiscountInfo.discount
                    discountPrice = firstDiscountInfo.discount
                    // The discount is read as percent off and turned into a multiplier, e.g. a
                    // discount of 20 gives (100 - 20) / 100 = 0.8.
                    discountPercentage = reversePercentage(firstDiscountInfo.discount.toFloat())
                }
                return newPromotionRule
            } ?: return null
        }
    }

    /**
     * Called inside apply in from(), so it runs on the new rule; an input of 0 yields 1.0 and an
     * input of 100 yields 0.
     */
    private fun reversePercentage(percentage: Float): Float {
        return (100f - percentage) / 100f
    }
}

/*
 * Holds one promotion rule, either parsed from the server or built from a store promotion, and can
 * be passed between Android components as a Parcelable. Limits and amounts are kept as strings,
 * and the discount getter turns the percentage into a display figure. Companion helpers choose
 * between a list of rules and a single legacy rule, falling back to the legacy one when the list
 * gives no answer. from maps a store promotion's flags and first discount tier into a rule.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import android.os.Parcelable
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePromotionDetail
import kotlinx.parcelize.Parcelize
import kotlin.math.max

@Parcelize
data class ShpPromotionRules(
    val type: ShpPromotionRuleType?,
    val quantityLimit: Int = 0,    // Qualified Quantity (for Money Discount Activity)
    val priceLimit: String?,       // Qualified Amount (What Amount Can Apply)
    val reducedPrice: String?,     // Mark Down Price
    val reducedPercentage: String?, // Discount Percentage
    val isAccumulated: Boolean = false, // Promotions Can be Added
    val price: String?,                 // Fixed Price
    val gifts: List<ShpPromotionGift> = listOf(),
    val discountLimit: String? = null,
    val ruleId: String? = null
) : Parcelable {

    // Remaining percent after the discount (at least 10); whole tens are reduced to a single digit
    val discount: Int
        get() {
            // A missing or non-numeric percentage counts as 0, which gives 100 and then 10.
            val discount = reducedPercentage?.toIntOrNull() ?: 0
            // The floor of 10 means any discount of 90 or more gives 10, which then reduces to 1.
            val shpDiscount = max(10, 100 - discount)
            // For example, 20 gives 80 and then 8, while 15 gives 85, which stays 85.
            return if (shpDiscount % 10 == 0) {
                shpDiscount / 10
            } else {
                shpDiscount
            }
        }

    /**
     * False when type is null.
     */
    fun isMultipleThresholdPromotion() = type?.isMultipleThresholdPromotion() == true

    companion object {

        /**
         * The list wins whenever it is non-empty. Only an empty list consults the legacy rule, and
         * a null legacy rule or type yields false.
         */
        fun checkIsGWPWithFallback(
            rules: List<ShpPromotionRules>,
            legacyRules: ShpPromotionRules?
        ) = if (rules.isEmpty()) {
            legacyRules?.type?.isGiftWithPurchase() ?: false
        } else {
            rules.any { it.type?.isGiftWithPurchase() == true }
        }

        fun from(storePromotion: ShpStorePromotionDetail): ShpPromotionRules? {
            // A null or empty tier list means no rule can be built.
            val discountInfo = storePromotion.discountInfos?.discountInfo?.takeIf { it.isNotEmpty() }
                ?: return null

            val type: ShpPromotionRuleType
            // Amount activities are checked before price activities, and within them fixed price
            // comes before money and percent discounts; any other mix returns null.
            if (storePromotion.isAmountActivity) {
                when {
                    storePromotion.isFixPrice -> type = ShpPromotionRuleType.NSM
                    storePromotion.isMoneyDiscount -> type = ShpPromotionRuleType.COUNT_DISCOUNT_PRICE
                    storePromotion.isPercentDiscount -> type = ShpPromotionRuleType.COUNT_DISCOUNT_PERCENTAGE
                    else -> return null
                }
            } else if (storePromotion.isPriceActivity) {
                when {
                    storePromotion.isMoneyDiscount -> type = ShpPromotionRuleType.PRICE_DISCOUNT_PRICE
                    storePromotion.isPercentDiscount -> type = ShpPromotionRuleType.PRICE_DISCOUNT_PERCENTAGE
                    else -> return null
                }
            } else {
                return null
            }

            // Only the first tier is used. Its condition fills both limits, and its discount fills
            // the reduced price, the percentage and the fixed price alike, so readers pick the
            // field that matches type.
            val rule = discountInfo[0]
            return ShpPromotionRules(
                type = type,
                quantityLimit = rule.condition,
                priceLimit = "${rule.condition}",
                reducedPrice = "${rule.discount}",
                reducedPercentage = "${rule.discount}",
                price = "${rule.discount}"
            )
        }

        /**
         * With no legacy type, the first rule is taken; otherwise the first rule of the same type
         * is taken. If neither finds one, including on an empty list, the legacy rule itself is
         * returned, and it may be null.
         */
        fun getFirstPromotionRulesWithFallback(
            rules: List<ShpPromotionRules>,
            legacyRules: ShpPromotionRules?
        ) = when (val legacyType = legacyRules?.type) {
            null -> rules.firstOrNull()
            else -> rules.firstOrNull { it.type == legacyType }
        } ?: legacyRules
    }
}

/*
 * Builds a display tip string for a promotion from either a single PromotionRule or a
 * PromotionRules object. Both public overloads turn their input into one private PromotionTipInfo,
 * which the private overload maps by rule type to a formatted string resource. Both overloads
 * produce the discount number the same way and return null when the input or its type is null. The
 * PromotionRules overload parses its string fields, so text that is missing or not a number
 * becomes 0.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionRule
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionRuleType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionRules
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlin.math.max

object PromotionUtils {

    /**
     * Common input for the formatter, so both public overloads share one mapping from type to
     * text; every field except type may be 0 when the source had no value.
     */
    private data class PromotionTipInfo(
            val type: PromotionRuleType,
            val amountLimit: Int,
            val discount: Int,
            val discountPrice: Int,
            val price: Int,
            val priceLimit: Int
    )

    @JvmStatic
    fun createTipText(rule: PromotionRule?): String? {
        if (rule != null) {
            val type = rule.type
            if (type != null) {
                // The fraction is scaled to a whole number and held to at least 10. For example,
                // 0.85 gives 85, 0.9 gives 90, and 0.05 gives 5, which is raised to 10.
                var discount = max(10, (rule.discountPercentage * 100).toInt())
                // A multiple of ten is cut to one digit, so 90 becomes 9 and 10 becomes 1, while
                // 85 stays 85.
                discount = if (discount % 10 == 0) discount / 10 else discount

                val info = PromotionTipInfo(type, rule.amountLimit, discount, rule.discountPrice, rule.price, rule.priceLimit)
                return createTipText(info)
            }
        }
        return null
    }

    @JvmStatic
    fun createTipText(rules: PromotionRules?): String? {
        if (rules != null) {
            val type = rules.type
            if (type != null) {
                // The discount is 100 minus the reduced percentage, held to at least 10. For
                // example, "15" gives 85 and "20" gives 80. A null or non-numeric value counts as
                // 0, which gives 100, and the next line turns that into 10.
                var discount = max(10, 100 - (rules.reducedPercentage?.toIntOrNull() ?: 0))
                discount = if (discount % 10 == 0) discount / 10 else discount

                // quantityLimit fills the amountLimit slot, so the formatter's count-based cases
                // read it.
                val info = PromotionTipInfo(type, rules.quantityLimit,
                        discount, rules.reducedPrice?.toIntOrNull() ?: 0,
                        rules.price?.toIntOrNull() ?: 0, rules.priceLimit?.toIntOrNull() ?: 0)
                return createTipText(info)
            }
        }
        return null
    }

    /**
     * Returns null for any type not listed. Price amounts are passed through
     * ShpStringUtils.getNumberStringWithComma, except in the gift cases, which pass the raw Int.
     */
    private fun createTipText(info: PromotionTipInfo): String? {
        info.apply {
            // Each branch passes the resource's `string` extension only the fields that its type
            // uses, in the order its format string expects.
            return when (type) {
                PromotionRuleType.BUY_N_FREE_ONE -> R.string.shp_promotion_rule_buy_free_one.string(amountLimit)
                PromotionRuleType.COUNT -> R.string.shp_promotion_rule_count.string(amountLimit)
                PromotionRuleType.COUNT_DISCOUNT_PERCENTAGE -> R.string.shp_promotion_rule_count_discount_percentage.string(amountLimit, discount)
                PromotionRuleType.COUNT_DISCOUNT_PRICE -> R.string.shp_promotion_rule_count_discount_price.string(amountLimit, ShpStringUtils.getNumberStringWithComma(discountPrice))
                PromotionRuleType.NSM -> R.string.shp_promotion_rule_nsm.string(amountLimit, ShpStringUtils.getNumberStringWithComma(price))
                PromotionRuleType.PRICE -> R.string.shp_promotion_rule_price.string(ShpStringUtils.getNumberStringWithComma(priceLimit))
                PromotionRuleType.PRICE_DISCOUNT_PERCENTAGE -> R.string.shp_promotion_rule_price_discount_percentage.string(ShpStringUtils.getNumberStringWithComma(priceLimit), discount)
                PromotionRuleType.PRICE_DISCOUNT_PRICE -> R.string.shp_promotion_rule_price_discount_price.string(ShpStringUtils.getNumberStringWithComma(priceLimit), ShpStringUtils.getNumberStringWithComma(discountPrice))
                PromotionRuleType.PRICE_COUNT_DISCOUNT_PERCENTAGE -> R.string.shp_promotion_rule_price_count_discount_percentage.string(amountLimit, ShpStringUtils.getNumberStringWithComma(priceLimit), discount)
                PromotionRuleType.PRICE_COUNT_DISCOUNT_PRICE -> R.string.shp_promotion_rule_price_count_discount_price.string(amountLimit, ShpStringUtils.getNumberStringWithComma(priceLimit), ShpStringUtils.getNumberStringWithComma(discountPrice))
                // gift
                PromotionRuleType.PRICE_GWP_FIXED_GIFT -> R.string.shp_promotion_rule_gwp_price_fixed_gift.string(priceLimit)
                PromotionRuleType.PRICE_GWP_FIXED_GIFT_REPL -> R.string.shp_promotion_rule_gwp_price_fixed_gift_repl.string(priceLimit)
                PromotionRuleType.QUANTITY_GWP_FIXED_GIFT -> R.string.shp_promotion_rule_gwp_quantity_fixed_gift.string(amountLimit)
                PromotionRuleType.QUANTITY_GWP_FIXED_GIFT_REPL -> R.string.shp_promotion_rule_gwp_quantity_fixed_gift_repl.string(amountLimit)
                PromotionRuleType.PRICE_GWP_SELECTED_GIFT -> R.string.shp_promotion_rule_gwp_price_selected_gift.string(priceLimit)
                PromotionRuleType.QUANTITY_GWP_SELECTED_GIFT -> R.string.shp_promotion_rule_gwp_quantity_selected_gift.string(amountLimit)
                else -> null
            }
        }
    }
}

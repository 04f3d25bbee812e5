/*
 * Turns promotion rules into localized tip strings, using string resources filled with
 * comma-formatted amounts. There are three public entry points. For a list of rules, each rule
 * becomes a tip and the tips are joined into one string. A single rule has its fields parsed into
 * PromotionTipInfo and is dispatched on its rule type. For a product promotion, either the first
 * rule or the rule with the highest numeric ruleId is used to build a threshold-style title. The
 * object holds no state, so its methods can be called in any order.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductPromotion
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionRuleType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionRules
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils.getNumberStringWithComma
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

object ShpPromotionUtils {

    /**
     * Tips are joined with "、", so rules yielding "A" and "B" give "A、B". Rules whose text comes
     * back null are dropped, and an empty or fully dropped list gives an empty string.
     */
    fun concatMultiplePromotionTipText(rules: List<ShpPromotionRules>): String {
        val tips = mutableListOf<String>()
        rules.forEach {
            // Only the rule with ruleId "1" is skipped, and only when its type is a
            // multiple-threshold promotion. Other ruleIds of the same type still add a tip.
            if (it.ruleId == "1" &&
                it.type?.isMultipleThresholdPromotion() == true
            ) {
                return@forEach
            }
            val tip = createTipText(it)
            tip?.let { promotionTip -> tips.add(promotionTip) }
        }
        return tips.joinToString("、")
    }

    /**
     * Returns null for a null rule or a null type. Price strings are parsed with toIntOrNull and
     * default to 0, so a missing value, "1,000" or a value beyond the Int range all become 0.
     * quantityLimit and discount are passed through unchanged.
     */
    fun createTipText(promotionRules: ShpPromotionRules?): String? {
        if (promotionRules == null) return null
        val type = promotionRules.type ?: return null
        return createTipText(
            PromotionTipInfo(
                type = type,
                quantityLimit = promotionRules.quantityLimit,
                discount = promotionRules.discount,
                reducedPrice = promotionRules.reducedPrice?.toIntOrNull() ?: 0,
                price = promotionRules.price?.toIntOrNull() ?: 0,
                priceLimit = promotionRules.priceLimit?.toIntOrNull() ?: 0
            )
        )
    }

    fun createTipText(
        productPromotion: ShpProductPromotion
    ): String? {
        // Returns null whenever getFirstPromotionRule gives null, even if the rules list itself is
        // not empty.
        val mostImportantPromotionRule = productPromotion.getFirstPromotionRule() ?: return null
        val promotionRules = productPromotion.rules ?: listOf()
        // With zero or one rule in the list, the first rule is rendered through the per-type path
        // instead of the threshold path.
        if (promotionRules.size < 2) {
            return createTipText(mostImportantPromotionRule)
        }
        // Find the promotion rule with the biggest ruleId.
        val promotionRule = promotionRules.maxByOrNull {
            // A missing or non-numeric ruleId counts as 0. maxByOrNull keeps the first of equal
            // maxima, so ruleIds "1", "2" and "x" select "2".
            val ruleIdNum = it.ruleId?.toIntOrNull() ?: 0
            ruleIdNum
        } ?: return null
        // For multiple-threshold promotions, ruleId "2" is treated as the single threshold and
        // ruleId "1" yields null. Otherwise ruleId "1" is the single threshold, and any other id,
        // "2" included, falls to the most-discount text.
        return if (promotionRule.isMultipleThresholdPromotion()) {
            assembleDiscountActivityTitleByItsThresholds(
                promotionRule, "2", "1"
            )
        } else {
            assembleDiscountActivityTitleByItsThresholds(promotionRule, "1")
        }
    }

    /**
     * Within each branch, reducedPrice is checked before reducedPercentage, so a rule carrying
     * both is always rendered as a price discount.
     */
    private fun assembleDiscountActivityTitleByItsThresholds(
        promotionRules: ShpPromotionRules,
        singleThresholdRuleID: String,
        exceptionRuleID: String? = null
    ): String? {
        // Return null when the rule's id equals exceptionRuleID.
        if (promotionRules.ruleId == exceptionRuleID) return null
        if (promotionRules.ruleId == singleThresholdRuleID) {
            // Single threshold: build the text from this rule's own limits.
            val priceLimit = promotionRules.priceLimit?.toLongOrNull() ?: 0L
            // quantityLimit is used as the first format argument only when priceLimit is not above
            // 0.
            val reducedPriceLimit = promotionRules.quantityLimit
            val reducedPrice = promotionRules.reducedPrice
            // When the reducedPrice is existed, it will be price or quantity discount with price.
            if (!reducedPrice.isNullOrEmpty()) {
                // If the priceLimit is bigger than 0, it will be price discount.
                val quantityDiscountResId = if (priceLimit > 0) {
                    R.string.shp_promotion_rule_price_discount_price
                } else {
                    R.string.shp_promotion_rule_count_discount_price
                }
                // For example, priceLimit "1000" with reducedPrice "100" picks the price resource
                // and formats both amounts. If priceLimit were absent, quantityLimit would be
                // passed instead of the amount. An unparseable reducedPrice is shown as 0.
                return string(
                    quantityDiscountResId,
                    if (priceLimit > 0) {
                        getNumberStringWithComma(priceLimit)
                    } else {
                        reducedPriceLimit
                    },
                    getNumberStringWithComma(reducedPrice.toLongOrNull() ?: 0L)
                )
            }

            val reducedPercentage = promotionRules.reducedPercentage
            if (!reducedPercentage.isNullOrEmpty()) {
                // If the priceLimit is bigger than 0, it will be price discount.
                val percentageResId = if (priceLimit > 0) {
                    R.string.shp_promotion_rule_price_discount_percentage
                } else {
                    R.string.shp_promotion_rule_count_discount_percentage
                }
                // discount goes into the resource raw, without comma formatting.
                val discount = promotionRules.discount
                return string(
                    percentageResId,
                    if (priceLimit > 0) {
                        getNumberStringWithComma(priceLimit)
                    } else {
                        reducedPriceLimit
                    },
                    discount
                )
            }
        } else {
            // Reached for every ruleId that differs from the single-threshold id, including a null
            // ruleId when exceptionRuleID is not null.
            val reducedPrice = promotionRules.reducedPrice
            if (!reducedPrice.isNullOrEmpty()) {
                val priceRes = R.string.shp_promotion_most_discount_price
                return string(priceRes, getNumberStringWithComma(reducedPrice.toLongOrNull() ?: 0L))
            }

            val reducedPercentage = promotionRules.reducedPercentage
            if (!reducedPercentage.isNullOrEmpty()) {
                val discount = promotionRules.discount
                val percentageRes = R.string.shp_promotion_most_discount_percentage
                // discount is interpolated into a string here, whereas the threshold branch passes
                // it as a number.
                return string(percentageRes, "$discount")
            }
        }
        // Reached when reducedPrice and reducedPercentage are both null or empty, in either
        // branch.
        return null
    }

    /**
     * Each supported type maps to one resource and its argument order. Types not listed return
     * null, which the list method then drops. Zero values from parse defaults are still formatted
     * as amounts.
     */
    private fun createTipText(promotionTipInfo: PromotionTipInfo): String? {
        val type = promotionTipInfo.type

        return when (type) {
            ShpPromotionRuleType.COUNT_DISCOUNT_PERCENTAGE -> {
                string(
                    R.string.shp_promotion_rule_count_discount_percentage,
                    promotionTipInfo.quantityLimit,
                    promotionTipInfo.discount
                )
            }
            ShpPromotionRuleType.COUNT_DISCOUNT_PRICE -> {
                string(
                    R.string.shp_promotion_rule_count_discount_price,
                    promotionTipInfo.quantityLimit,
                    getNumberStringWithComma(promotionTipInfo.reducedPrice.toLong())
                )
            }
            ShpPromotionRuleType.PRICE_DISCOUNT_PERCENTAGE -> {
                string(
                    R.string.shp_promotion_rule_price_discount_percentage,
                    getNumberStringWithComma(promotionTipInfo.priceLimit.toLong()),
                    promotionTipInfo.discount
                )
            }
            ShpPromotionRuleType.PRICE_DISCOUNT_PRICE -> {
                string(
                    R.string.shp_promotion_rule_price_discount_price,
                    getNumberStringWithComma(promotionTipInfo.priceLimit.toLong()),
                    getNumberStringWithComma(promotionTipInfo.reducedPrice.toLong())
                )
            }
            ShpPromotionRuleType.PRICE_COUNT_DISCOUNT_PRICE -> {
                string(
                    R.string.shp_promotion_rule_price_count_discount_price,
                    promotionTipInfo.quantityLimit,
                    getNumberStringWithComma(promotionTipInfo.priceLimit.toLong()),
                    getNumberStringWithComma(promotionTipInfo.reducedPrice.toLong())
                )
            }
            ShpPromotionRuleType.PRICE_COUNT_DISCOUNT_PERCENTAGE -> {
                string(
                    R.string.shp_promotion_rule_price_count_discount_percentage,
                    promotionTipInfo.quantityLimit,
                    getNumberStringWithComma(promotionTipInfo.priceLimit.toLong()),
                    promotionTipInfo.discount
                )
            }
            ShpPromotionRuleType.BUY_N_FREE_ONE -> {
                string(
                    R.string.shp_promotion_rule_buy_free_one,
                    promotionTipInfo.quantityLimit
                )
            }
            ShpPromotionRuleType.PRICE_GWP_FIXED_GIFT -> {
                // The gift-with-purchase price types pass priceLimit as a raw Int, with no comma
                // formatting, unlike PRICE.
                string(
                    R.string.shp_promotion_rule_gwp_price_fixed_gift,
                    promotionTipInfo.priceLimit
                )
            }
            ShpPromotionRuleType.PRICE_GWP_FIXED_GIFT_REPL -> {
                string(
                    R.string.shp_promotion_rule_gwp_price_fixed_gift_repl,
                    promotionTipInfo.priceLimit
                )
            }
            ShpPromotionRuleType.PRICE_GWP_SELECTED_GIFT -> {
                string(
                    R.string.shp_promotion_rule_gwp_price_selected_gift,
                    promotionTipInfo.priceLimit
                )
            }
            ShpPromotionRuleType.QUANTITY_GWP_FIXED_GIFT_REPL -> {
                // The quantity gift types take quantityLimit as their only argument.
                string(
                    R.string.shp_promotion_rule_gwp_quantity_fixed_gift_repl,
                    promotionTipInfo.quantityLimit
                )
            }
            ShpPromotionRuleType.QUANTITY_GWP_SELECTED_GIFT -> {
                string(
                    R.string.shp_promotion_rule_gwp_quantity_selected_gift,
                    promotionTipInfo.quantityLimit
                )
            }
            ShpPromotionRuleType.QUANTITY_GWP_FIXED_GIFT -> {
                string(
                    R.string.shp_promotion_rule_gwp_quantity_fixed_gift,
                    promotionTipInfo.quantityLimit
                )
            }
            // PRICE passes 0 when priceLimit was missing or unparseable.
            ShpPromotionRuleType.PRICE -> {
                string(
                    R.string.shp_promotion_rule_price,
                    getNumberStringWithComma(promotionTipInfo.priceLimit.toLong())
                )
            }
            ShpPromotionRuleType.COUNT -> {
                string(R.string.shp_promotion_rule_count, promotionTipInfo.quantityLimit)
            }
            // NSM is the only branch that reads price, not priceLimit, together with
            // quantityLimit.
            ShpPromotionRuleType.NSM -> {
                string(
                    R.string.shp_promotion_rule_nsm,
                    promotionTipInfo.quantityLimit,
                    getNumberStringWithComma(promotionTipInfo.price.toLong())
                )
            }
            // discount is passed as a string here, while the other percentage branches pass it as
            // an Int.
            ShpPromotionRuleType.NTH_ITEM_REDUCED_PERCENTAGE -> {
                string(
                    R.string.shp_promotion_nth_item_reduced_percentage_description,
                    promotionTipInfo.quantityLimit,
                    "${promotionTipInfo.discount}"
                )
            }
            // The multitier types reuse the same resources and arguments as their single-tier
            // counterparts, so a tier renders just like a plain price or count discount.
            ShpPromotionRuleType.MULTITIER_PRICE_AND_PRICE_REDUCED_PERCENTAGE -> {
                string(
                    R.string.shp_promotion_rule_price_discount_percentage,
                    getNumberStringWithComma(promotionTipInfo.priceLimit.toLong()),
                    promotionTipInfo.discount
                )
            }
            ShpPromotionRuleType.MULTITIER_PRICE_AND_PRICE_REDUCED_PRICE -> {
                string(
                    R.string.shp_promotion_rule_price_discount_price,
                    getNumberStringWithComma(promotionTipInfo.priceLimit.toLong()),
                    getNumberStringWithComma(promotionTipInfo.reducedPrice.toLong())
                )
            }
            ShpPromotionRuleType.MULTITIER_QUANTITY_AND_QUANTITY_REDUCED_PERCENTAGE -> {
                string(
                    R.string.shp_promotion_rule_count_discount_percentage,
                    promotionTipInfo.quantityLimit,
                    promotionTipInfo.discount
                )
            }
            ShpPromotionRuleType.MULTITIER_QUANTITY_AND_QUANTITY_REDUCED_PRICE -> {
                string(
                    R.string.shp_promotion_rule_count_discount_price,
                    promotionTipInfo.quantityLimit,
                    getNumberStringWithComma(promotionTipInfo.reducedPrice.toLong())
                )
            }
            else -> null
        }
    }

    /**
     * Holds values already parsed to Int with 0 defaults, so the per-type branches never handle
     * nulls or parse strings.
     */
    private data class PromotionTipInfo(
        val type: ShpPromotionRuleType,
        val quantityLimit: Int,
        val discount: Int,
        val reducedPrice: Int,
        val price: Int,
        val priceLimit: Int
    )
}

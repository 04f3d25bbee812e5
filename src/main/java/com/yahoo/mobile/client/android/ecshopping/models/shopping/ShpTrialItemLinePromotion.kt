/*
 * Builds the status text shown for one promotion on a trial item line. The text depends on
 * isFulfilled, on the type of the first promotion rule, and on the shortQuantity and shortTotal
 * shortfalls. If a shortfall that the chosen message needs is null, the generic not-fulfilled text
 * is used instead.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import android.content.Context
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

class ShpTrialItemLinePromotion(
    val type: ShpPromotionType,
    val id: Long,
    val isFulfilled: Boolean,
    val shortTotal: Int?,
    val shortQuantity: Int?,
    @Deprecated("Find rule in rules instead")
    protected val rule: ShpPromotionRule,
    val rules: List<ShpPromotionRules>
) {
    /**
     * Recomputed on each access from rules, with the deprecated rule converted and passed to the
     * helper as the fallback.
     */
    private val firstPromotionRule: ShpPromotionRules?
        get() = ShpPromotionRules.getFirstPromotionRulesWithFallback(rules, rule.toPromotionRules())

    fun getTrialStatus(context: Context): String {
        return if (isFulfilled) {
            val promotionRule = firstPromotionRule
            // Gift-with-purchase rule types get their own fulfilled message; a null rule or type
            // uses the generic one.
            if (promotionRule?.type?.isGiftWithPurchase() == true) {
                context.getString(R.string.shp_promotion_criteria_fulfilled_gwp)
            } else {
                context.getString(R.string.shp_promotion_criteria_fulfilled)
            }
        } else {
            try {
                // The rule type decides which shortfall the message needs: quantity, amount, or
                // both.
                when (firstPromotionRule?.type) {
                    ShpPromotionRuleType.COUNT, ShpPromotionRuleType.BUY_N_FREE_ONE, ShpPromotionRuleType.COUNT_DISCOUNT_PERCENTAGE, ShpPromotionRuleType.COUNT_DISCOUNT_PRICE, ShpPromotionRuleType.NSM, ShpPromotionRuleType.QUANTITY_GWP_FIXED_GIFT, ShpPromotionRuleType.QUANTITY_GWP_FIXED_GIFT_REPL, ShpPromotionRuleType.QUANTITY_GWP_SELECTED_GIFT -> {
                        // requireNotNull throws IllegalArgumentException when shortQuantity is
                        // null, and the catch below turns that into the generic message.
                        context.getString(R.string.shp_promotion_criteria_not_fulfilled_and_more_item, requireNotNull(shortQuantity))
                    }
                    ShpPromotionRuleType.PRICE, ShpPromotionRuleType.PRICE_DISCOUNT_PERCENTAGE, ShpPromotionRuleType.PRICE_DISCOUNT_PRICE, ShpPromotionRuleType.PRICE_GWP_FIXED_GIFT, ShpPromotionRuleType.PRICE_GWP_FIXED_GIFT_REPL, ShpPromotionRuleType.PRICE_GWP_SELECTED_GIFT -> {
                        context.getString(
                            R.string.shp_promotion_criteria_not_fulfilled_and_more_money,
                            ShpStringUtils.getNumberStringWithComma(requireNotNull(shortTotal))
                        )
                    }
                    // Combined rule types need both shortfalls, so if either is null the code ends
                    // in the catch.
                    ShpPromotionRuleType.PRICE_COUNT_DISCOUNT_PERCENTAGE, ShpPromotionRuleType.PRICE_COUNT_DISCOUNT_PRICE -> {
                        context.getString(
                            R.string.shp_promotion_criteria_not_fulfilled_and_more_item_more_money,
                            requireNotNull(
                                shortQuantity
                            ),
                            ShpStringUtils.getNumberStringWithComma(
                                (requireNotNull(
                                    shortTotal
                                ))
                            )
                        )
                    }
                    else -> {
                        // Any other type, or a null rule, gets the generic not-fulfilled text.
                        context.getString(R.string.shp_promotion_criteria_not_fulfilled)
                    }
                }
            } catch (e: IllegalArgumentException) {
                context.getString(R.string.shp_promotion_criteria_not_fulfilled)
            }
        }
    }
}

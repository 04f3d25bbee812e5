/*
 * Derives gift-with-purchase display data from promotion models: how many gifts remain, which gift
 * images to show, and the title and description text for a rule. Quantities sum purchase limits
 * and treat missing values as zero. Image lists come either from gifts with remaining quantity or
 * from each rule's gifts in view order. The rule text depends on the first rule's type and, for
 * fixed gifts, on how many rules there are.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpImageDimens
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionGiftProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionRuleType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionRules
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

object ShpGiftWithPurchaseUtil {

    /**
     * Nulls count as zero: limits with quantities 2, null and 3 give 5, and a missing limit list
     * gives 0.
     */
    fun computeAvailableQuantity(giftProduct: ShpPromotionGiftProduct): Int {
        return giftProduct.purchaseLimits?.sumOf { it.quantity ?: 0 } ?: 0
    }

    fun computeAvailableQuantity(giftProducts: List<ShpPromotionGiftProduct>): Int {
        return giftProducts.sumOf { computeAvailableQuantity(it) }
    }

    /**
     * A gift is skipped when its limits sum to zero or it has no image. Otherwise its first image
     * is added, keeping input order.
     */
    fun getGiftImages(giftProducts: List<ShpPromotionGiftProduct>): List<ShpImageDimens> {
        return buildList {
            giftProducts.forEach { giftProduct ->
                val availableQuantity = computeAvailableQuantity(giftProduct)
                if (availableQuantity != 0) {
                    giftProduct.images?.firstOrNull()?.let { image ->
                        add(image)
                    }
                }
            }
        }
    }

    /**
     * Rules keep their input order. Within a rule, gifts without images are dropped, the rest are
     * sorted by viewOrder, and each contributes its last image.
     */
    fun getGiftImagesByViewOrder(rules: List<ShpPromotionRules>): List<ShpImageDimens> {
        return buildList {
            rules.forEach { rule ->
                addAll(
                    rule.gifts
                        .filter { !it.images.isNullOrEmpty() }
                        .sortedBy { it.viewOrder }
                        .mapNotNull { it.images?.last() }
                )
            }
        }
    }

    /**
     * Returns null in three cases: the list is empty, no tip text can be made for the first rule,
     * or the first rule is not one of the six gift types. Later rules only matter through the rule
     * count.
     */
    fun getRuleInfo(rules: List<ShpPromotionRules>): ShpGwpRuleInfo? {
        if (rules.isEmpty()) {
            return null
        }

        val firstRule = rules.first()
        val tipsText = ShpPromotionUtils.createTipText(firstRule) ?: return null
        // The price or quantity wording chosen here is inserted into each description below.
        val finalConditionDescription = when (firstRule.type) {
            ShpPromotionRuleType.PRICE_GWP_FIXED_GIFT,
            ShpPromotionRuleType.PRICE_GWP_FIXED_GIFT_REPL,
            ShpPromotionRuleType.PRICE_GWP_SELECTED_GIFT ->
                string(R.string.shp_gwp_final_price)

            ShpPromotionRuleType.QUANTITY_GWP_FIXED_GIFT,
            ShpPromotionRuleType.QUANTITY_GWP_FIXED_GIFT_REPL,
            ShpPromotionRuleType.QUANTITY_GWP_SELECTED_GIFT ->
                string(R.string.shp_gwp_final_quantity)

            else -> return null
        }

        return when (firstRule.type) {
            ShpPromotionRuleType.PRICE_GWP_FIXED_GIFT,
            ShpPromotionRuleType.QUANTITY_GWP_FIXED_GIFT -> {
                // With one fixed-gift rule, the tip text is the title. With several, a generic
                // title replaces it; for example, two PRICE_GWP_FIXED_GIFT rules use
                // shp_gwp_price_title.
                if (rules.size == 1) {
                    ShpGwpRuleInfo(
                        ruleName = tipsText,
                        description = string(
                            R.string.shp_gwp_description_fixed_one_rule,
                            finalConditionDescription
                        )
                    )
                } else {
                    ShpGwpRuleInfo(
                        ruleName = if (firstRule.type == ShpPromotionRuleType.PRICE_GWP_FIXED_GIFT) {
                            string(R.string.shp_gwp_price_title)
                        } else {
                            string(R.string.shp_gwp_quantity_title)
                        },
                        description = string(
                            R.string.shp_gwp_description_fixed_multi_rules,
                            finalConditionDescription
                        )
                    )
                }
            }

            // Replacement fixed-gift types ignore the rule count and always pair the tip text with
            // shp_gwp_description_random.
            ShpPromotionRuleType.PRICE_GWP_FIXED_GIFT_REPL,
            ShpPromotionRuleType.QUANTITY_GWP_FIXED_GIFT_REPL -> ShpGwpRuleInfo(
                ruleName = tipsText,
                description = string(
                    R.string.shp_gwp_description_random,
                    finalConditionDescription
                )
            )

            // Selected-gift types likewise ignore the rule count and use
            // shp_gwp_description_select.
            ShpPromotionRuleType.PRICE_GWP_SELECTED_GIFT,
            ShpPromotionRuleType.QUANTITY_GWP_SELECTED_GIFT -> ShpGwpRuleInfo(
                ruleName = tipsText,
                description = string(
                    R.string.shp_gwp_description_select,
                    finalConditionDescription
                )
            )

            else -> null
        }
    }
}

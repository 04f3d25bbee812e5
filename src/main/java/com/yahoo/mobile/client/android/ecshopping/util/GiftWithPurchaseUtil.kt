/*
 * Turns gift-with-purchase data into display values: summed gift stock, image lists for the gifts,
 * and a rule title with its description. The single-product quantity overload is the base step.
 * The list total adds up its results, and the stock-filtered image list uses it to decide which
 * products to keep. getRuleInfo reads only the first rule and uses the list size only to choose
 * between single-rule and multi-rule wording.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ImageDimens
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionGift
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionGiftProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionRuleType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionRules
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

object GiftWithPurchaseUtil {

    /**
     * Sums the per-product totals of every product; a null or empty list yields 0.
     */
    @JvmStatic
    fun computeAvailableQuantity(list: List<PromotionGiftProduct>?): Int {
        return (list ?: emptyList()).fold(0) { sum, giftProduct ->
            sum + computeAvailableQuantity(giftProduct)
        }
    }

    /**
     * Keeps the first image of each product whose purchase limits add up to a nonzero total.
     * Products with no stock or no images are dropped, so the result can be shorter than the
     * input. For example, limits [2, null] give 2 and the image is kept, while an empty limit list
     * gives 0 and the product is dropped.
     */
    @JvmStatic
    fun getGiftImages(list: List<PromotionGiftProduct>?): List<ImageDimens> {
        return (list ?: emptyList()).mapNotNull { giftProduct ->
            val availableQuantity = computeAvailableQuantity(giftProduct)
            if (availableQuantity == 0) null else giftProduct.images?.firstOrNull()
        }
    }

    /**
     * Within each rule, gifts with at least one image are sorted by viewOrder and each contributes
     * its last image. The per-rule results are concatenated in rule order.
     */
    @JvmStatic
    fun getGiftImagesByViewOrder(list: List<PromotionRules>?): List<ImageDimens> {
        return (list ?: emptyList()).flatMap { rule ->
            rule.gifts.filter { it.images?.isNotEmpty() ?: false }
                .sortedBy { item: PromotionGift -> item.viewOrder }
                .mapNotNull { item ->
                    item.images?.last()
                }
        }
    }

    /**
     * Returns null for a null or empty list, when the first rule's tip text is null, or when its
     * type is none of the six GWP types listed.
     */
    @JvmStatic
    fun getRuleInfo(list: List<PromotionRules>?): GwpRuleInfo? {
        if (list.isNullOrEmpty()) return null
        list.first().also { rules ->
            val ruleName = PromotionUtils.createTipText(rules) ?: return null
            // The else branch returns from the whole function, so only the six listed types reach
            // the second when.
            val giftName = when (rules.type) {
                PromotionRuleType.PRICE_GWP_FIXED_GIFT,
                PromotionRuleType.PRICE_GWP_FIXED_GIFT_REPL,
                PromotionRuleType.PRICE_GWP_SELECTED_GIFT -> string(R.string.shp_gwp_final_price)
                PromotionRuleType.QUANTITY_GWP_FIXED_GIFT,
                PromotionRuleType.QUANTITY_GWP_FIXED_GIFT_REPL,
                PromotionRuleType.QUANTITY_GWP_SELECTED_GIFT -> string(R.string.shp_gwp_final_quantity)
                else -> return null
            }

            return when (rules.type) {
                PromotionRuleType.PRICE_GWP_FIXED_GIFT,
                PromotionRuleType.QUANTITY_GWP_FIXED_GIFT -> {
                    // With one rule the tip text is the title; with several rules a generic price
                    // or quantity title is used instead, and the description switches to the
                    // multi-rule string.
                    if (list.size == 1) {
                        val description =
                            string(R.string.shp_gwp_description_fixed_one_rule, giftName)
                        GwpRuleInfo(ruleName, description)
                    } else {
                        val ruleName2 = if (rules.type == PromotionRuleType.PRICE_GWP_FIXED_GIFT)
                            string(R.string.shp_gwp_price_title)
                        else
                            string(
                                R.string.shp_gwp_quantity_title
                            )
                        val description = string(R.string.shp_gwp_description_fixed_multi_rules, giftName)
                        GwpRuleInfo(ruleName2, description)
                    }

                }
                PromotionRuleType.PRICE_GWP_FIXED_GIFT_REPL,
                PromotionRuleType.QUANTITY_GWP_FIXED_GIFT_REPL -> {
                    val description = string(R.string.shp_gwp_description_random, giftName)
                    GwpRuleInfo(ruleName, description)
                }
                PromotionRuleType.PRICE_GWP_SELECTED_GIFT,
                PromotionRuleType.QUANTITY_GWP_SELECTED_GIFT -> {
                    val description = string(R.string.shp_gwp_description_select, giftName)
                    GwpRuleInfo(ruleName, description)
                }
                else -> null
            }
        }
    }

    /**
     * compute available quantity of GiftProduct
     */
    @JvmStatic
    fun computeAvailableQuantity(giftProduct: PromotionGiftProduct): Int {
        // Adds each purchase limit's quantity, counting null entries and null quantities as 0, so
        // quantities 3, null and 5 give 8; a null limit list gives 0.
        return (giftProduct.purchaseLimits ?: emptyList()).fold(0) { sum, item ->
            sum + (item?.quantity ?: 0)
        }
    }
}

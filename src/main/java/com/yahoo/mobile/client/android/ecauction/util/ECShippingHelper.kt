/*
 * Turns shipping conditions into one display string built from string resources. Both public entry
 * points end in getFormatConditions, and the older ECShipping model is first rebuilt as a list of
 * AucShippingRule.Condition. A single condition can be shown on its own as free or as a total fee.
 * Otherwise quantity conditions are written first and price conditions after them, each followed
 * by its fee wording.
 */
package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucShippingRule
import com.yahoo.mobile.client.android.ecauction.models.ECShipping
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

object ECShippingHelper {

    /**
     * A rule with null conditions is read as an empty list, which gives an empty string.
     */
    fun getFormatRule(rule: AucShippingRule): String = getFormatConditions(rule.conditions ?: emptyList())

    /**
     * The rules of an older shipping option in the same wording: quantity and price thresholds
     * become the matching conditions, and without any threshold the basic fee is the lone
     * condition. A shipping option without rules gives an empty string.
     */
    fun getFormatShippingRules(shipping: ECShipping): String {
        val rule = shipping.rule ?: return ""
        // Quantity conditions are listed before price conditions, but getFormatConditions groups
        // them by type anyway, so this order does not change the output.
        val conditions = rule.ruleByQuantity.orEmpty().map {
            AucShippingRule.Condition(AucShippingRule.Condition.Type.QUANTITY, it.amount.toString(), it.freight.toString())
        } + rule.ruleByPrice.orEmpty().map {
            AucShippingRule.Condition(AucShippingRule.Condition.Type.PRICE_AMOUNT, it.amount.toString(), it.freight.toString())
        }
        // With no thresholds, the basic fee is wrapped as a lone condition so that it reaches the
        // single-condition branch of getFormatConditions.
        return getFormatConditions(conditions.ifEmpty { listOf(AucShippingRule.Condition(fee = rule.basic.toString())) })
    }

    fun getFormatConditions(conditions: List<AucShippingRule.Condition>): String {
        val sb = StringBuilder()
        if (conditions.isNotEmpty()) {
            if (conditions.size == 1) {
                // The fee is parsed as a double and then cut to an Int, so "60.9" becomes 60; a
                // missing or unparsable fee gives an empty string.
                val fee = conditions[0].fee?.toDoubleOrNull()?.toInt() ?: return sb.toString()
                if (fee == 0) {
                    return string(R.string.auc_product_item_shipping_rule_free_freight)
                }
                // A lone condition that has a type and a non-zero fee falls through to the grouped
                // wording below.
                if (conditions[0].type == null) {
                    return string(R.string.auc_product_item_shipping_rule_total_freight, fee)
                }
            }
            // Among several conditions, those with a null type sort first and are grouped under a
            // null key, so they are never rendered.
            val groupedConditions = conditions.sortedBy { it.type?.ordinal }
                .groupBy { it.type }
            val quantityConditions = groupedConditions[AucShippingRule.Condition.Type.QUANTITY] ?: emptyList()
            val priceConditions = groupedConditions[AucShippingRule.Condition.Type.PRICE_AMOUNT] ?: emptyList()

            // For example, with quantity thresholds 1 and 3, fees 60 and 0, and no price
            // conditions, the output is the per-item fee of 60, then the or-fulfill wording for 3,
            // then free freight.
            quantityConditions.forEachIndexed { index, condition ->
                val threshold = condition.threshold?.toDoubleOrNull()?.toInt() ?: return@forEachIndexed
                // A condition whose threshold or fee cannot be parsed is skipped, but its index
                // still counts toward the last-item check.
                val fee = condition.fee?.toDoubleOrNull()?.toInt() ?: return@forEachIndexed
                if (threshold == 1) {
                    sb.append(string(R.string.auc_product_item_shipping_rule_per_freight, fee))
                    return@forEachIndexed
                }

                // The "or" wording marks the last quantity condition only when no price conditions
                // come after it.
                if (priceConditions.isEmpty() && index == quantityConditions.size - 1) {
                    sb.append(string(R.string.auc_product_item_shipping_rule_or_fulfill, threshold))
                } else {
                    sb.append(string(R.string.auc_product_item_shipping_rule_fulfill, threshold))
                }

                if (fee == 0) {
                    sb.append(string(R.string.auc_product_item_shipping_rule_free_freight))
                } else {
                    sb.append(string(R.string.auc_product_item_shipping_rule_total_freight, fee))
                }
            }

            priceConditions.forEachIndexed { index, condition ->
                val threshold = condition.threshold?.toDoubleOrNull()?.toInt() ?: return@forEachIndexed
                val fee = condition.fee?.toDoubleOrNull()?.toInt() ?: return@forEachIndexed
                // The last price condition always takes the "or" wording, since price conditions
                // close the text.
                if (index == priceConditions.size - 1) {
                    sb.append(string(R.string.auc_product_item_shipping_rule_or_fulfill_buy, threshold))
                } else {
                    sb.append(string(R.string.auc_product_item_shipping_rule_fulfill_buy, threshold))
                }

                if (fee == 0) {
                    sb.append(string(R.string.auc_product_item_shipping_rule_free_freight))
                } else {
                    sb.append(string(R.string.auc_product_item_shipping_rule_total_freight, fee))
                }
            }
        }
        return sb.toString()
    }
}

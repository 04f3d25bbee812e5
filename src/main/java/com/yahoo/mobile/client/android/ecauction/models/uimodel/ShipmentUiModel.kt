/*
 * Pairs a shipping method with its fee conditions and origin, built from either a listing's
 * shipment or a product's older shipping option. Both factories return null when the name or type
 * id does not map to an AucShipment, so callers must drop unknown methods. The model is Parcelable
 * so it can be passed in a Bundle.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import android.os.Parcelable

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import com.yahoo.mobile.client.android.ecauction.models.AucShippingRule
import com.yahoo.mobile.client.android.ecauction.models.ECShipping
import com.yahoo.mobile.client.android.ecauction.models.MapiValue

import kotlinx.parcelize.Parcelize

@Parcelize
data class ShipmentUiModel(
    val shipment: AucShipment,
    val conditions: List<AucShippingRule.Condition> = emptyList(),
    val shipFrom: String? = null,
) : Parcelable {
    companion object {
        fun from(shipment: AucListingItem.Shipment): ShipmentUiModel? {
            // An unmapped name stops here with null. Missing conditions become an empty list, and
            // the origin is the city followed directly by the town.
            val buyerPaySetting = AucShipment.of(shipment.name) ?: return null
            return ShipmentUiModel(
                shipment = buyerPaySetting,
                conditions = shipment.conditions.orEmpty(),
                shipFrom = shipment.shipFrom?.let { "${it.city}${it.town}" }
            )
        }

        /**
         * The older shipping option of a product detail. Its quantity and price thresholds become
         * the conditions; without any threshold the basic fee is the lone condition. A type id
         * that AucShipment cannot map gives null.
         */
        @JvmStatic
        fun from(shipping: ECShipping): ShipmentUiModel? {
            val shipment = AucShipment.of(MapiValue(shipping.type?.id.orEmpty())) ?: return null
            val rule = shipping.rule
            // No rule means no conditions, whereas a rule with no thresholds still yields the
            // basic-fee condition.
            val conditions = if (rule == null) {
                emptyList()
            } else {
                (rule.ruleByQuantity.orEmpty().map {
                    // Quantity thresholds come before price ones, so a quantity rule with amount 3
                    // and freight 60 becomes a QUANTITY condition with strings "3" and "60".
                    AucShippingRule.Condition(AucShippingRule.Condition.Type.QUANTITY, it.amount.toString(), it.freight.toString())
                } + rule.ruleByPrice.orEmpty().map {
                    AucShippingRule.Condition(AucShippingRule.Condition.Type.PRICE_AMOUNT, it.amount.toString(), it.freight.toString())
                }).ifEmpty { listOf(AucShippingRule.Condition(fee = rule.basic.toString())) }
            }
            return ShipmentUiModel(shipment, conditions, shipping.shipFrom)
        }
    }
}

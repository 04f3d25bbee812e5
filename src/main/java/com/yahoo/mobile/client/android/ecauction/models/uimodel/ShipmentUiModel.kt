package com.yahoo.mobile.client.android.ecauction.models.uimodel

import android.os.Parcelable

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import com.yahoo.mobile.client.android.ecauction.models.AucShippingRule

import kotlinx.parcelize.Parcelize

@Parcelize
data class ShipmentUiModel(
    val shipment: AucShipment,
    val conditions: List<AucShippingRule.Condition> = emptyList(),
    val shipFrom: String? = null,
) : Parcelable {
    companion object {
        fun from(shipment: AucListingItem.Shipment): ShipmentUiModel? {
            // A shipment name that AucShipment.of cannot map gives null, not a model.
            val buyerPaySetting = AucShipment.of(shipment.name) ?: return null
            return ShipmentUiModel(
                shipment = buyerPaySetting,
                conditions = shipment.conditions.orEmpty(),
                shipFrom = shipment.shipFrom?.let { "${it.city}${it.town}" }
            )
        }
    }
}

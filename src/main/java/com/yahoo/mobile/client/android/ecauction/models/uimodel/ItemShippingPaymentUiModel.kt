/*
 * Converts a listing item into a parcelable shipping-and-payment UI model. The companion from()
 * keeps only allowed shipments and payments, maps each to its UI model and adds tracking defaults,
 * except for used cars.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import android.os.Parcelable

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucPayment
import com.yahoo.mobile.client.android.ecauction.tracking.ECY13NParams
import com.yahoo.mobile.client.android.ecauction.util.extension.isUsedCar

import kotlinx.parcelize.Parcelize

@Parcelize
data class ItemShippingPaymentUiModel(
    val shipments: List<ShipmentUiModel> = emptyList(),
    val payments: List<PaymentUiModel> = emptyList(),
    val itemDefault: ECY13NParams.ItemDefault = ECY13NParams.ItemDefault()
) : Parcelable {
    companion object {
        fun from(listingItem: AucListingItem): ItemShippingPaymentUiModel {
            // Used cars get the all-default model: empty shipment and payment lists and a fresh
            // ItemDefault.
            if (listingItem.isUsedCar) {
                return ItemShippingPaymentUiModel()
            }
            // Entries whose conversion returns null, such as a payment type that AucPayment.of
            // does not map, are dropped instead of being kept as nulls.
            return ItemShippingPaymentUiModel(
                listingItem.shipments.asSequence().filter { it.isAllowed }
                    .mapNotNull { shipment -> ShipmentUiModel.from(shipment) }.toList(),
                listingItem.payments.asSequence().filter { it.isAllowed }
                    .mapNotNull { payment ->
                        AucPayment.of(payment.type)?.let { PaymentUiModel(it) }
                    }.toList(),
                ECY13NParams.ItemDefault.from(listingItem)
            )
        }
    }
}

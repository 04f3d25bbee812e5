/*
 * Describes an order shipping action as a parcelable payload: the ship type plus a list of
 * shipments. Each Shipment holds its order id, message, carrier and shipping number along with the
 * items to ship. From those items it builds one Listing per non-null item.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class C2COrderActionPostDataModel(
    var ordersToShipType: Int,
    var shipments: List<Shipment>? = null
): Parcelable {
    /**
     * One shipment line: id is filled with the owning shipment's orderId, not an item id.
     */
    @Keep
    @Parcelize
    data class Listing(
        var id: String,
        var productId: String? = null,
        var modelId: String?= null,
        var shippingNumber: String? = null,
        var carrierId: Int? = null,
    ): Parcelable

    /**
     * listings is computed only at construction, so later changes to itemsToShip or carrierId
     * leave it stale; an inputShippingId of "" becomes null.
     */
    @Keep
    @Parcelize
    data class Shipment(
        var orderId: String,
        var shippingMessage: String? = null,
        var shippingNumber: String? = null,
        var carrierId: Int? = null,
        @Expose(serialize = false)
        var itemsToShip: List<AucOrder.Item>? = null
    ): Parcelable {
        // One listing per item to ship, using the entered shipping id only when it is not empty
        @IgnoredOnParcel
        var listings = itemsToShip?.asSequence()?.filterNotNull()?.map { item ->
            Listing(orderId, item.productId, item.modelId, item.inputShippingId.takeIf { it?.isNotEmpty() == true }, carrierId)
        }?.toList()
    }
}

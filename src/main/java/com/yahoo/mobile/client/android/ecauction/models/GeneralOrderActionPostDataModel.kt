/*
 * Builds the post body for an order action, by default "ship", from a single shipment. When the
 * model is created, the shipment's message, number and carrier, plus listings made from its items
 * to ship, are copied into top-level properties. Later edits to the shipment do not reach those
 * copies.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class GeneralOrderActionPostDataModel (

    @Expose(serialize = false)
    val shipment: Shipment

): Parcelable {

    /**
     * Parcelize does not write this body property, so after unparcelling it is "ship" again and
     * the copies below are rebuilt from the shipment.
     */
    var action: String = "ship"

    // Post body fields, taken from the shipment when the model is created
    var listings: List<Listing>? = shipment.listings
    var shippingComment: String? = shipment.shippingMessage
    var shippingNo: String? = shipment.shippingNumber
    var carrierId: Int? = shipment.carrierId

    @Keep
    @Parcelize
    data class Shipment(
        var orderId: String,
        var shippingMessage: String? = null,
        var shippingNumber: String? = null,
        var carrierId: Int? = null,

        @Expose(serialize = false)
        var itemsToShip: List<AucOrder.Item>? = null,

    ): Parcelable {

        // One listing per item to ship; a blank shipping id is sent as null
        var listings: List<Listing>? = itemsToShip?.map {
            // Every listing gets the shipment's carrierId. An empty inputShippingId becomes null,
            // but whitespace-only text is kept.
            Listing(
                id = it.id,
                productId = it.productId,
                modelId = it.modelId,
                shippingNo = it.inputShippingId.takeIf { s -> !s.isNullOrEmpty() },
                carrierId = carrierId
            )
        }

    }


    @Keep
    @Parcelize
    data class Listing(
        var id: String,
        var productId: String? = null,
        var modelId: String? = null,
        var shippingNo: String? = null,
        var carrierId: Int? = null
    ): Parcelable


}

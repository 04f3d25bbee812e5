/*
 * Builds the request body for a "ship" order action from a Shipment. The Shipment converts its
 * order listings into Listing entries, and the outer model copies those listings and the
 * shipment's message, number and carrier into JSON fields, leaving the Shipment itself out of the
 * JSON. Every field is set once at construction, so assigning new values to the Shipment's fields
 * afterwards does not change the outer model.
 */
package com.yahoo.mobile.client.android.libs.auction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.yahoo.mobile.client.android.ecauction.models.ECDataModel
import com.yahoo.mobile.client.android.ecauction.models.ECOrderListing
import kotlinx.parcelize.Parcelize

@Keep
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
data class GeneralOrderActionPostDataModel(

    @JsonIgnore
    val shipment: Shipment

): ECDataModel(), Parcelable {

    /**
     * Always starts as "ship"; nothing in the Shipment sets it.
     */
    @JsonProperty("action")
    var action = "ship"

    /**
     * Holds the same list the Shipment built, or null when the Shipment had no order listings, in
     * which case NON_NULL leaves the key out of the JSON.
     */
    @JsonProperty("listings")
    var listings: List<Listing>? = shipment.listings

    @JsonProperty("shippingComment")
    var shippingComment = shipment.shippingMessage

    @JsonProperty("shippingNo")
    var shippingNo = shipment.shippingNumber

    @JsonProperty("carrierId")
    var carrierId = shipment.carrierId

    @Keep
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Parcelize
    data class Listing(

        var id: String,

        var productId: String? = null,

        var modelId: String? = null,

        var shippingNo: String? = null,

        var carrierId: Int? = null

    ) : ECDataModel(), Parcelable

    @Keep
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Parcelize
    data class Shipment(

        var orderId: String,

        var shippingMessage: String? = null,

        var shippingNumber: String? = null,

        var carrierId: Int? = null,

        @JsonIgnore
        var orderListings: List<ECOrderListing>? = null

    ) : ECDataModel(), Parcelable {

        // Empty shipping numbers are sent as null; every listing gets the shipment's carrier.
        @JsonProperty("listings")
        var listings: List<Listing>? =
            orderListings?.asSequence()?.filterNotNull()?.map { listing ->
                val id = listing.id
                val productId = listing.productId
                val modelId = listing.modelId
                // For example, "" becomes null and so is omitted from that Listing's JSON, while
                // "A123" is kept unchanged.
                val postShippingNo = listing.postShippingNo?.takeIf { s -> s.isNotEmpty() }
                // Here this is the Shipment, so its carrierId is used rather than any value from
                // the order listing.
                val carrierId = this.carrierId
                // Construction throws a NullPointerException if a non-null order listing has a
                // null id.
                Listing(
                    id = id!!,
                    productId = productId,
                    modelId = modelId,
                    shippingNo = postShippingNo,
                    carrierId = carrierId,
                )
            }?.toList()

    }

}

/*
 * Models the JSON request body for a C2C order action. Jackson omits null fields and ignores
 * unknown properties, and Parcelize lets instances pass between Android components. The top-level
 * model holds a ship type and its shipments. Each shipment builds its outgoing listings from its
 * order listings when it is constructed.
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

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
@Parcelize
data class C2COrderActionPostDataModel(
    @JsonProperty("ordersToShipType")
    var ordersToShipType: Int,
    @JsonProperty("shipments")
    var shipments: List<Shipment>? = null
) : ECDataModel(), Parcelable {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Keep
    @Parcelize
    data class Shipment constructor(
        @JsonProperty("orderId")
        var orderId: String,
        @JsonProperty("shippingMessage")
        var shippingMessage: String? = null,
        @JsonProperty("shippingNumber")
        var shippingNumber: String? = null,
        @JsonProperty("carrierId")
        var carrierId: Int? = null,
        @JsonIgnore()
        var orderListings: List<ECOrderListing>? = null
    ) : ECDataModel(), Parcelable {

        /**
         * Declared in the body, so Parcelize does not write it; unparceling calls the constructor,
         * and init rebuilds it from orderListings.
         */
        @JsonProperty("listings")
        var listings: List<Listing>? = null

        /**
         * If orderListings is null, listings stays null and is left out of the JSON; null elements
         * are skipped.
         */
        init {
            // Request listings are built from the order listings; an empty shipping number is sent as null
            listings = orderListings?.asSequence()
                ?.filterNotNull()
                ?.map {
                    // An id of null makes the !! assertion throw. Every listing takes the
                    // shipment's carrierId, so a carrierId of 3 with two order listings gives two
                    // listings with carrierId 3.
                    Listing(
                        it.id!!,
                        it.productId,
                        it.modelId,
                        if (!it.postShippingNo.isNullOrEmpty()) it.postShippingNo else null,
                        carrierId
                    )
                }
                ?.toList()
        }
    }

    /**
     * Only Shipment.listings creates these, so each one repeats its shipment's carrier.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Keep
    @Parcelize
    data class Listing constructor(
        @JsonProperty("id")
        var id: String,
        @JsonProperty("productId")
        var productId: String? = null,
        @JsonProperty("modelId")
        var modelId: String? = null,
        @JsonProperty("shippingNumber")
        var shippingNumber: String? = null,
        @JsonProperty("carrierId")
        var carrierId: Int? = null
    ) : ECDataModel(), Parcelable
}

/*
 * Holds the shipping details of an order listing as an immutable value that Jackson binds from
 * JSON and that Android can pass between components as a Parcelable. Unknown JSON keys are ignored
 * on reading, and null fields are left out on writing. Every field except type has a constructor
 * default of 0, false or null.
 */
package com.yahoo.mobile.client.android.libs.auction.models

import android.os.Parcelable

import androidx.annotation.Keep

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.yahoo.mobile.client.android.ecauction.models.ECDataModel

import kotlinx.parcelize.Parcelize

/**
 * Keep stops code shrinking from removing or renaming this class, which reflection-based JSON
 * binding depends on. Parcelize generates the parcel code from the constructor properties. The
 * property sellerExpectShipTime binds to the JSON key sellerExpectShip, not to its own name.
 */
@Keep
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class ECOrderListingShippingDetail(

    @JsonProperty("type")
    val type: Int,

    @JsonProperty("title")
    val title: String? = null,

    @JsonProperty("pickupNo")
    val pickupNo: String? = null,

    @JsonProperty("shippingNo")
    val shippingNo: String? = null,

    @JsonProperty("deliverTime")
    val deliverTime: Long = 0L,

    @JsonProperty("isDeliver")
    val isDeliver: Boolean = false,

    @JsonProperty("pickupDueTime")
    val pickupDueTime: Long = 0L,

    @JsonProperty("logisticsInfoUrl")
    val logisticsInfoUrl: String? = null,

    @JsonProperty("expectShipTimeFrom")
    val expectShipTimeFrom: Long = 0L,

    @JsonProperty("expectShipTimeTo")
    val expectShipTimeTo: Long = 0L,

    @JsonProperty("sellerExpectShip")
    val sellerExpectShipTime: Long = 0L,

    @JsonProperty("buyerReceiveTime")
    val buyerReceiveTime: Long = 0L,

    @JsonProperty("expectDeliverTime")
    val expectDeliverTime: Long = 0L,

    @JsonProperty("deliverDuration")
    val deliverDuration: Int = 0,

    @JsonProperty("sellerShipAddress")
    val sellerShipAddress: String? = null,

    @JsonProperty("sellerExpressPhone")
    val sellerExpressPhone: String? = null,

    @JsonProperty("customerCarePhone")
    val customerCarePhone: String? = null,

    @JsonProperty("actualExpressPrice")
    val actualExpressPrice: Int = 0,

    @JsonProperty("originalExpressPrice")
    val originalExpressPrice: Int = 0,

    @JsonProperty("buyerRemark")
    val buyerRemark: String? = null
) : ECDataModel(), Parcelable

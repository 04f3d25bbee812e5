/*
 * Holds the shipping and pickup details of an order listing as a value that Gson fills from JSON
 * and Android can pass in a Bundle as a Parcelable. Only type must be given to the constructor;
 * every other field defaults to null, zero or false, and the JSON key sellerExpectShip fills
 * sellerExpectShipTime.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Keep stops code shrinking from renaming or dropping these properties, which Gson matches to JSON
 * keys by name.
 */
@Keep
@Parcelize
data class ECOrderListingShippingDetail(
        val type: Int,
        val title: String? = null,
        val pickupNo: String? = null,
        val shippingNo: String? = null,
        val deliverTime: Long = 0,
        val isDeliver: Boolean = false,
        val pickupDueTime: Long = 0,
        val logisticsInfoUrl: String? = null,
        val expectShipTimeFrom: Long = 0,
        val expectShipTimeTo: Long = 0,
        @SerializedName("sellerExpectShip")
        val sellerExpectShipTime: Long = 0,
        val buyerReceiveTime: Long = 0,
        val expectDeliverTime: Long = 0,
        val deliverDuration: Int = 0,
        val sellerShipAddress: String? = null,
        val sellerExpressPhone: String? = null,
        val customerCarePhone: String? = null,
        val actualExpressPrice: Int = 0,
        val originalExpressPrice: Int = 0,
        val buyerRemark: String? = null
) : Parcelable

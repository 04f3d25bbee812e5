/*
 * Parcelable enum of price types. Each constant's value equals its Gson serialized name, so a JSON
 * string such as bidding maps to Bidding.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
enum class AucPriceType(val value: String) : Parcelable {
    @SerializedName("buynow")
    BuyNow("buynow"),
    @SerializedName("bidding")
    Bidding("bidding"),
    @SerializedName("multiple")
    Multiple("multiple"),
    @SerializedName("contact")
    Contact("contact")
}

/*
 * Holds one bidder that Gson reads from JSON and that can travel in a Parcel.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AucBidder(
    @SerializedName(value = "ecid", alternate = ["id"]) val ecid: String,
    val rating: Int? = null,
    val nickname: String? = null
) : Parcelable

/*
 * Models a listing's bid state for Gson parsing and for passing between Android components as a
 * Parcelable, with any server errors carried alongside.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The JSON key "error" fills errors, and every field may be null.
 */
@Keep
@Parcelize
data class ECListingBidInfo(
    @SerializedName("error")
    var errors: List<ECError>? = null,

    var currentPrice: Int? = null,

    var startPrice: Int? = null,

    var totalBids: Int? = null,

    var autoBidIncrement: Int? = null,

    var totalResults: Int? = null,

    var highestBidders: List<ECBidder?>? = null,

    var bids: List<ECBid>? = null
) : Parcelable

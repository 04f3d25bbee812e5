/*
 * Holds one rating record for an order, with its comments, listings, seller and buyer, and can be
 * passed between Android components as a Parcelable.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

/**
 * Gson reads the JSON key "hidden" into isHidden, and every field defaults to zero, false or null
 * when its key is absent.
 */
@Keep
@Parcelize
data class ECRatings(

    var type: Int = 0,

    var userMode: Int = 0,

    @SerializedName("hidden")
    var isHidden: Boolean = false,

    var comments: List<ECOrderRatingComment>? = null,

    var purchaseTime: Long = 0L,

    var isReplied: Boolean = false,

    var listings: List<ECListing>? = null,

    var seller: ECSeller? = null,

    var buyer: ECBuyer? = null,

    var orderId: String? = null
) : Parcelable

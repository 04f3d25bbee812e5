/*
 * Holds a seller's fan level, its expiry and its fan count, read from Gson's fans* JSON keys and
 * passed between components as a Parcelable.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class SellerLevel(
    @SerializedName("fansLevelExpiry")
    var levelExpiry: Long = 0L,
    @SerializedName("fansLevel")
    var level: String? = null,
    @SerializedName("fansNums")
    var maxReachableFansCount: Long = 0L,
    var socialStatus: String? = null,
) : Parcelable

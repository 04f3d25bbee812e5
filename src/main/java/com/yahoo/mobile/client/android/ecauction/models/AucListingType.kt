/*
 * Two listing kinds, basic and bid, read by Gson from lowercase JSON names; value repeats each
 * name for code that needs the string.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
enum class AucListingType(val value: String) : Parcelable {
    @SerializedName("basic")
    BASIC(value = "basic"),

    @SerializedName("bid")
    BID("bid"),
}

/*
 * Image size and URL that Gson reads from either the plain or the original-prefixed JSON keys;
 * noImage is one shared instance with every field null.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSImage(
    @SerializedName(value = "width", alternate = ["originalWidth"])
    val width: Int? = null,
    @SerializedName(value = "height", alternate = ["originalHeight"])
    val height: Int? = null,
    @SerializedName(value = "url", alternate = ["originalUrl"])
    val url: String?,
    val rule: String? = null
) : Parcelable {
    companion object {
        val noImage = TDSImage(null, null, null, null)
    }
}

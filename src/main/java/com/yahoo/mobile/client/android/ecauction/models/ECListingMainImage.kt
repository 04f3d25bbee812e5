/*
 * Parcelable holder for a mutable auction image list that Gson reads from "dimensions".
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECListingMainImage(
    @SerializedName("dimensions") var images: MutableList<ECAuctionImage>? = null) : Parcelable {
    /**
     * Builds the list from individual images; for example, two arguments give a two-element list.
     */
    constructor(vararg images: ECAuctionImage): this(images.toMutableList())
}

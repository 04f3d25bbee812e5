/*
 * Models a listing whose image list Gson fills from the JSON key "image".
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECListing(
    var id: String? = null,
    var title: String? = "",
    var currentPrice: Int? = 0,
    @SerializedName("image")
    var auctionImagesList: List<ECAuctionImages>? = emptyList(),
    var totalPurchasePrice: Int? = 0
): Parcelable {
    /**
     * Returns the first image's own single image, or null when the list is null or empty.
     */
    fun getSingleImage() = auctionImagesList?.firstOrNull()?.getSingleImage()
}

package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class AucImageUploadResult(
    val src: ECAuctionImage?,
    val image: List<ECAuctionImage> = emptyList()
) : Parcelable {
    /**
     * First image whose rule is "crop02"; null when none matches or the list is empty.
     */
    val thumbnail: ECAuctionImage?
        get() = image.firstOrNull { it.rule == "crop02" }

    companion object {
        fun from(result: CapybaraImageUploadResult): AucImageUploadResult {
            val src = ECAuctionImage.from(result.src)
            val image = result.images.map {
                ECAuctionImage.from(it)
            }
            return AucImageUploadResult(src, image)
        }
    }
}

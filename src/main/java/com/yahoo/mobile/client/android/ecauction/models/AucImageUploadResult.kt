/*
 * Holds the result of an image upload as a source image plus a list of derived images, and can be
 * passed as a Parcelable. from() builds it from a CapybaraImageUploadResult by converting each
 * image with ECAuctionImage.from. The companion helpers turn the thumbnail and source URLs into
 * question or answer images.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class AucImageUploadResult(
    val src: ECAuctionImage?,
    val image: List<ECAuctionImage> = emptyList()
) : Parcelable {
    /**
     * The first image whose rule is "crop02"; null when the list is empty or no entry matches.
     */
    val thumbnail: ECAuctionImage?
        get() = image.firstOrNull { it.rule == "crop02" }

    val thumbnailImageUrl: String?
        get() = thumbnail?.url

    val srcImageUrl: String?
        get() = src?.url

    companion object {
        fun from(result: CapybaraImageUploadResult): AucImageUploadResult {
            val src = ECAuctionImage.from(result.src)
            // map keeps the response order, so when several images match "crop02", the first one
            // in the response is the thumbnail.
            val image = result.images.map {
                ECAuctionImage.from(it)
            }
            return AucImageUploadResult(src, image)
        }

        /**
         * The uploaded image as a question's image; null without an upload result.
         */
        fun toListingQuestionImage(result: AucImageUploadResult?): ListingQuestion.Image? =
            result?.let { ListingQuestion.Image(it.thumbnailImageUrl, it.srcImageUrl) }

        /**
         * The uploaded image as an answer's image; null without an upload result.
         */
        fun toListingAnswerImage(result: AucImageUploadResult?): ListingAnswer.Image? =
            result?.let { ListingAnswer.Image(it.thumbnailImageUrl, it.srcImageUrl) }
    }
}

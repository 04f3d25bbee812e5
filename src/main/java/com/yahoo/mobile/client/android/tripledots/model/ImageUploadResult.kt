/*
 * Normalizes image upload responses from two backends into one parcelable result. fromMapiResult
 * copies the source image and image list as they are. fromPixelFrameResult requires an id, builds
 * an "origin" source image from the top-level width, height and URL, and builds a two-entry list
 * from the resized display image and thumbnail.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.tripledots.exception.MissingPixelFrameIdException
import com.yahoo.mobile.client.android.tripledots.model.mapi.MapiImageUploadResult
import com.yahoo.mobile.client.android.tripledots.model.pixelframe.PixelFrameImageUploadResult
import kotlinx.parcelize.Parcelize

@Parcelize
data class ImageUploadResult(
    val src: TDSImage? = null,
    val image: List<TDSImage>? = null,
    @SerializedName("id") val pixelframeId: String? = null
) : Parcelable {
    companion object {
        fun fromMapiResult(result: MapiImageUploadResult): ImageUploadResult {
            return ImageUploadResult(result.src, result.image)
        }

        fun fromPixelFrameResult(result: PixelFrameImageUploadResult): ImageUploadResult {
            // Without an id, MissingPixelFrameIdException is thrown and no result is built.
            val id = result.id ?: throw MissingPixelFrameIdException()
            val originalImage = TDSImage(
                width = result.width,
                height = result.height,
                url = result.url,
                rule = "origin"
            )

            val displayImage = result.resizedImages?.displayImage
            val thumbnail = result.resizedImages?.thumbnail
            // The list always has two entries, display image first and thumbnail second. If
            // resizedImages or one of its sizes is absent, that entry keeps a null width, height
            // and url.
            val imageList = listOf(
                TDSImage(
                    width = displayImage?.width,
                    height = displayImage?.height,
                    url = displayImage?.url,
                    rule = "origin"
                ),
                TDSImage(
                    width = thumbnail?.width,
                    height = thumbnail?.height,
                    url = thumbnail?.url,
                    rule = "resize05"
                )
            )
            return ImageUploadResult(originalImage, imageList, id)
        }
    }
}

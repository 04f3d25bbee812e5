/*
 * Represents an image upload outcome: Success holds the source image, its resized variants and a
 * pixel frame id, while Failed wraps the error. The companion maps a PixelFrameImageUploadResult
 * to a Success.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.tripledots.exception.MissingPixelFrameIdException
import com.yahoo.mobile.client.android.tripledots.model.pixelframe.PixelFrameImageUploadResult
import kotlinx.parcelize.Parcelize

@Parcelize
sealed class TDSImageUploadResult: Parcelable {
    @Parcelize
    data class Success(
        val src: TDSImage? = null,
        val image: List<TDSImage>? = null,
        @SerializedName("id")
        val pixelframeId: String? = null
    ): TDSImageUploadResult(), Parcelable

    @Parcelize
    data class Failed(val error: Throwable): TDSImageUploadResult(), Parcelable

    companion object {
        fun fromPixelFrameResult(result: PixelFrameImageUploadResult): TDSImageUploadResult {
            // A null id throws MissingPixelFrameIdException rather than returning Failed, so
            // callers must catch it.
            val pixelFrameId = result.id ?: throw MissingPixelFrameIdException()
            val src = TDSImage(result.width, result.height, result.url, "origin")
            // Always two entries, the display image then the thumbnail; absent resized data gives
            // entries with null fields, not a shorter list.
            val image = listOf(
                TDSImage(result.resizedImages?.displayImage?.width, result.resizedImages?.displayImage?.height, result.resizedImages?.displayImage?.url, "origin"),
                TDSImage(result.resizedImages?.thumbnail?.width, result.resizedImages?.thumbnail?.height, result.resizedImages?.thumbnail?.url, "resize05")
            )
            return Success(src, image, pixelFrameId)
        }
    }
}

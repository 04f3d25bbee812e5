/*
 * Describes an auction item's video, mapping its type string to a source enum and checking that it
 * has what is needed to show it.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class ECAuctionVideo(
    val url: String? = null,
    @SerializedName("urlEmbeded") val urlEmbedded: String? = null,
    val width: Int? = null,
    val height: Int? = null,
    val type: String? = null,
    val thumbnail: String? = null
) : Parcelable {
    /**
     * Matching is exact and case-sensitive, so null or any other string gives UNKNOWN.
     */
    val videoTypeEnum: VideoSourceType
        get() = when (type) {
            "youtube" -> VideoSourceType.YOUTUBE
            "tumblr" -> VideoSourceType.TUMBLR
            else -> VideoSourceType.UNKNOWN
        }

    fun isValid(): Boolean {
        // All four strings must be non-blank and both dimensions positive; type need not be a
        // known source, so an UNKNOWN video can still pass.
        return !url.isNullOrBlank() && !urlEmbedded.isNullOrBlank() && !thumbnail.isNullOrBlank() && !type.isNullOrBlank() && width != null && width > 0 && height != null && height > 0
    }

    enum class VideoSourceType {
        YOUTUBE,
        TUMBLR,
        UNKNOWN
    }
}

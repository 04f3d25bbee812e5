/*
 * Holds a thumbnail's url and size and maps them onto TDSVideo.Thumbnail.
 */
package com.yahoo.mobile.client.android.tripledots.model.pixelframe

import androidx.annotation.Keep
import com.yahoo.mobile.client.android.tripledots.model.TDSVideo

@Keep
data class PixelFrameThumbnail(
    val url: String? = null,
    val width: Int? = null,
    val height: Int? = null
) {
    /**
     * Passes the three fields in declaration order, nulls unchanged.
     */
    fun toTDSVideoThumbnail() = TDSVideo.Thumbnail(url, width, height)
}

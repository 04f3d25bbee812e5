/*
 * Holds a resized video's url and size for conversion to TDSVideo.
 */
package com.yahoo.mobile.client.android.tripledots.model.pixelframe

import androidx.annotation.Keep
import com.yahoo.mobile.client.android.tripledots.model.TDSVideo

@Keep
data class PixelFrameResizedVideo(
    val url: String? = null,
    val width: Int? = null,
    val height: Int? = null
) {
    /**
     * Copies url, width and height unchanged, nulls included.
     */
    fun toTDSVideo() = TDSVideo(url, width, height)
}

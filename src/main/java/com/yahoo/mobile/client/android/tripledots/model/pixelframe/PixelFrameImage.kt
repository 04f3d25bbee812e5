/*
 * Describes an image by URL, width and height, each nullable and defaulting to null.
 */
package com.yahoo.mobile.client.android.tripledots.model.pixelframe

import androidx.annotation.Keep

@Keep
data class PixelFrameImage (
    val url             : String? = null,
    val width           : Int? = null,
    val height          : Int? = null
) {
}

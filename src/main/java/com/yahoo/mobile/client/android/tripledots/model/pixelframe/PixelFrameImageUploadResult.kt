/*
 * Describes an image upload outcome; every field defaults to null, and it is one kind of
 * PixelFrameUploadResult.
 */
package com.yahoo.mobile.client.android.tripledots.model.pixelframe

import androidx.annotation.Keep

@Keep
data class PixelFrameImageUploadResult(
    val id: String? = null,
    val url: String? = null,
    val width: Int? = null,
    val height: Int? = null,
    val resizedImages: PixelFrameResizedImages? = null,
    val error: PixelFrameError? = null
) : PixelFrameUploadResult()

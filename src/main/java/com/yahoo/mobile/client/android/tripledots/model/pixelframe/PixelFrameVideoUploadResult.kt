package com.yahoo.mobile.client.android.tripledots.model.pixelframe

import androidx.annotation.Keep

/**
 * A video uploaded to PixelFrame: its id and address, its size, the transcoded versions and the
 * thumbnail; or the error that kept it from being uploaded.
 */
@Keep
data class PixelFrameVideoUploadResult(
    val id: String? = null,
    val url: String? = null,
    val width: Int? = null,
    val height: Int? = null,
    val resizeVideos: List<PixelFrameResizedVideo>? = null,
    val thumbnail: PixelFrameThumbnail? = null,
    val error: PixelFrameError? = null
) : PixelFrameUploadResult()

/*
 * Video counterpart of the image upload request, naming a transcoding profile instead of a
 * resizing profile.
 */
package com.yahoo.mobile.client.android.tripledots.model.pixelframe

import androidx.annotation.Keep

@Keep
data class PixelFrameUploadVideoRequest(
    val url: String,
    val targetType: String,
    val targetId: String,
    val appName: String,
    val transcodingProfile: String
)

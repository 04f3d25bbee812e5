/*
 * Request body for an image upload; all five strings are required, unlike the nullable result
 * fields.
 */
package com.yahoo.mobile.client.android.tripledots.model.pixelframe

import androidx.annotation.Keep

@Keep
data class PixelFrameUploadImageRequest(
    val url: String,
    val targetType: String,
    val targetId: String,
    val appName: String,
    val resizingProfile: String
)

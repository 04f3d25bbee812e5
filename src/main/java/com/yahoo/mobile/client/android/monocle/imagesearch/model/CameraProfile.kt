/*
 * Groups one camera's id, sensor orientation, preview and largest sizes, autofocus support and
 * lens facing.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.model

import android.util.Size

data class CameraProfile(
        val cameraId: String,
        val sensorOrientation: Int,
        val previewSize: Size,
        val largestSize: Size,
        val isAfModeSupported: Boolean,
        val lensFacing: Int
)

package com.yahoo.mobile.client.android.tripledots.model

import android.graphics.Bitmap
import kotlin.math.abs

/**
 * Where the crop rectangle and the shown image lie in the crop view, in view pixels, with the
 * user's [scale] (zoom) and the width the bitmap is drawn at in the view.
 */
data class CropInfo(
    val viewBitmapWidth: Float,
    val scale: Float,
    val viewImageLeft: Float,
    val viewImageTop: Float,
    val cropLeft: Float,
    val cropTop: Float,
    val cropWidth: Float,
    val cropHeight: Float
)

/**
 * Maps the on-screen crop rectangle back to bitmap pixels by dividing view offsets by the zoom
 * times the view-to-bitmap scale.
 */
fun CropInfo.getCroppedImage(bitmap: Bitmap): Bitmap {
    val widthScale = viewBitmapWidth / bitmap.width
    val scale = scale * widthScale
    var x = (cropLeft - viewImageLeft) / scale
    var y = (cropTop - viewImageTop) / scale
    var width = cropWidth / scale
    var height = cropHeight / scale
    if (x < 0f) {
        x = 0f
    }
    if (y < 0f) {
        y = 0f
    }
    // Clamp so the region fits, since createBitmap throws if it extends past the bitmap.
    if (y + height > bitmap.height) {
        height = bitmap.height - y
    }
    if (x + width > bitmap.width) {
        width = bitmap.width - x
    }
    return Bitmap.createBitmap(bitmap, x.toInt(), y.toInt(), width.toInt(), height.toInt())
}

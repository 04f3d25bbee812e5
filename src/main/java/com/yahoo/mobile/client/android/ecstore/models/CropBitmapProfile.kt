/*
 * Bundles a rotated bitmap with the upload image size, a crop-area scale ratio and two crop
 * rectangles as one read-only value.
 */
package com.yahoo.mobile.client.android.ecstore.models

import android.graphics.RectF
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperCropImageView

@Suppress("LongParameterList")
class CropBitmapProfile(
    val rotatedBitmap: ECSuperCropImageView.RotatedBitmap,
    val uploadImageWidth: Int,
    val uploadImageHeight: Int,
    val uploadImageCropAreaScaleRatio: Float,
    val limitCropArea: RectF,
    val scaledDefaultCropArea: RectF
)

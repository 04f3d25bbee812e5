package com.yahoo.mobile.client.android.tripledots.fragment

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

import com.yahoo.mobile.client.android.tripledots.utils.RenderUtils

/**
 * Blurs the given bitmap and shows it as the profile background.
 */
internal suspend fun C2cProfileFragment.blurBackgroundImage(bitmap: Bitmap) {

    // The blurred result, not the input bitmap, is what gets shown.
    val blurred = RenderUtils.generateBlurImage(
        bitmap,
        5,
        6
    )

    // Passing resources gives the drawable the display density for scaling.
    binding.tdsBackground.setImageDrawable(
        BitmapDrawable(resources, blurred)
    )
}

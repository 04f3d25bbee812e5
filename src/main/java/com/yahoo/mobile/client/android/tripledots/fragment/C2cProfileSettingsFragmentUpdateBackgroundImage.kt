/*
 * Blurs a bitmap on the caller's dispatcher and shows the result as the settings fragment's
 * background image.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.yahoo.mobile.client.android.tripledots.utils.RenderUtils
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import kotlinx.coroutines.withContext

internal suspend fun C2cProfileSettingsFragment.updateBackgroundImage(bitmap: Bitmap) {
    val blurImage = RenderUtils.generateBlurImage(bitmap, 5, 6)
    // Only the view update moves to the main thread, where Android views must be changed.
    withContext(TDSDispatchers.main) {
        binding.tdsIvBackground.setImageDrawable(BitmapDrawable(resources, blurImage))
    }
}

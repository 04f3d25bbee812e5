/*
 * Blurs the user icon with RenderUtils and shows it as the fragment's background, only while the
 * lifecycle is at least CREATED.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.lifecycle.Lifecycle
import com.yahoo.mobile.client.android.tripledots.utils.RenderUtils

internal suspend fun C2cProfileSharingFragment.updateBackgroundImageSuspend(
    userIconBitmap: Bitmap
) {
    val background: Bitmap = RenderUtils.generateBlurImage(
        userIconBitmap,
        5,
        6
    )
    // The fragment may have been destroyed while the blur was running.
    if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
        // Building the drawable with the fragment's resources sets its density to match the
        // display.
        binding.tdsBackground.setImageDrawable(BitmapDrawable(resources, background))
    }
}

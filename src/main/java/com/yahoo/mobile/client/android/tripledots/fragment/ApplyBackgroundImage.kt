/*
 * Sets the profile background. It prefers the locally cached image, scaled on the IO dispatcher,
 * and otherwise uses the remote image URL.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.uimodel.C2cProfileBackgroundImage
import com.yahoo.mobile.client.android.tripledots.utils.BitmapLoadUtils
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers

import kotlinx.coroutines.withContext

internal suspend fun C2cProfileFragment.applyBackgroundImage(
    backgroundImage: C2cProfileBackgroundImage
) {
    // This is null when cachedUri is null. The check below then falls back to the remote URL, and
    // nothing is set if that URL is also null.
    val resizedBitmap = backgroundImage.cachedUri?.let { uri ->
        withContext(TDSDispatchers.IO) { BitmapLoadUtils.loadScaledBitmap(requireContext(), uri) }
    }
    if (resizedBitmap != null) {
        updateBackgroundImage(resizedBitmap)
    } else {
        // Fall back to the remote image when no cached bitmap could be loaded
        backgroundImage.image.url?.let { url ->
            updateBackgroundImage(url)
        }
    }
}

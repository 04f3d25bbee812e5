/*
 * Shows a profile background, preferring a bitmap scaled from the cached URI on the IO dispatcher,
 * else the image's URL.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.uimodel.C2cProfileBackgroundImage
import com.yahoo.mobile.client.android.tripledots.utils.BitmapLoadUtils
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers

import kotlinx.coroutines.withContext

private suspend fun C2cProfileSettingsFragment.loadBackgroundImage(image: C2cProfileBackgroundImage) {
    val tdsBitmap = image.cachedUri?.let {
        withContext(TDSDispatchers.IO) {
            BitmapLoadUtils.loadScaledBitmap(requireContext(), it)
        }
    }
    if (tdsBitmap != null) {
        updateBackgroundImage(tdsBitmap)
    } else {
        // Reached with no cached URI or no loaded bitmap; without a URL as well, the background is
        // left as it is.
        image.image.url?.let { updateBackgroundImage(it) }
    }
}

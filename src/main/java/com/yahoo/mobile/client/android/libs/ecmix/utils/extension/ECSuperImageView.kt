package com.yahoo.mobile.client.android.libs.ecmix.utils.extension

import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.monocle.MonocleConstants

/**
 * Load image view with url.
 *
 * @param url The url to load.
 * @param isRestricted Is the image url restricted or not.
 */
fun ECSuperImageView.load(
    url: String?,
    isRestricted: Boolean
) {
    if (isRestricted) {
        setBlur(
            MonocleConstants.DEFAULT_ADULT_IMAGE_CONFIG.blurRadius,
            MonocleConstants.DEFAULT_ADULT_IMAGE_CONFIG.blurSampling
        )
    } else {
        // Radius 0 with sampling 1 clears any blur left on this view by an earlier restricted
        // load.
        setBlur(0, 1)
    }
    load(url)
}

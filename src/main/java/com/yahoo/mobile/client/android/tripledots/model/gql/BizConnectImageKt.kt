/*
 * Picks an image URL whose variant is at least a requested width.
 */
@file:JvmName("BizConnectImageKt")

package com.yahoo.mobile.client.android.tripledots.model.gql

/**
 * For example, widths 600, 100 and 300 with minSize 250 sort to 100, 300, 600 and return the 300
 * variant's url.
 */
fun BizConnectImage.getImageUrl(minSize: Int): String? {
    resolutions
        ?.takeIf { it.isNotEmpty() }
        ?.sortedBy { it.width }
        ?.firstOrNull {
            it.width >= minSize
        }
        ?.url
        ?.let { return it }
    // Reached when resolutions are null or empty, all are too narrow, or the chosen variant has no
    // url.
    return originalUrl
}

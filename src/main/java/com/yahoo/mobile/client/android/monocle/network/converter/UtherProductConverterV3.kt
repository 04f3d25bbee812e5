package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.monocle.model.MNCImage
import com.yahoo.mobile.client.android.monocle.model.uther3.UtherImage

/**
 * Returns null when url is missing or width or height is missing or not an integer, e.g. "120px".
 */
internal fun UtherImage.convertImage(): MNCImage? {
    val url = this.url ?: return null
    val width = this.width?.toIntOrNull() ?: return null
    val height = this.height?.toIntOrNull() ?: return null

    return MNCImage.buildImage {
        setUrl(url)
        setWidth(width)
        setHeight(height)
    }
}

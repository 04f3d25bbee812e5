/*
 * Stores a box as an origin plus a signed width and height, and precomputes its bounds.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.model

import kotlin.math.max
import kotlin.math.min

data class BoxRect(val left: Float, val top: Float, val width: Float, val height: Float) {
    /**
     * The bounds stay ordered for negative sizes: left 10 with width -4 gives minX 6 and maxX 10.
     */
    val minX: Float = min(left, left + width)
    val maxX: Float = max(left, left + width)
    val minY: Float = min(top, top + height)
    val maxY: Float = max(top, top + height)
}

/*
 * Clips a path's area out of the canvas, using clipOutPath on Android P and newer and a DIFFERENCE
 * clip on older versions.
 */
package com.yahoo.mobile.client.android.libs.auction.util.extension

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Region
import android.os.Build

fun Canvas.clipOutPathCompat(path: Path) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        clipOutPath(path)
    } else {
        @Suppress("DEPRECATION")
        clipPath(path, Region.Op.DIFFERENCE)
    }
}

/*
 * Estimates a window's diagonal size in inches from its pixel bounds and the display's densityDpi.
 * getInches picks the bounds, by default replacing the height with one that leaves out the status
 * and navigation bars, and getBoundInches turns them into a diagonal using the Pythagorean
 * theorem.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.app.Activity
import android.graphics.Rect
import androidx.annotation.VisibleForTesting
import kotlin.math.pow
import kotlin.math.sqrt

class ECSuperWindowInchesCalculator {
    fun getInches(activity: Activity, excludeWindowInsets: Boolean = true): Double {
        val densityDpi = activity.resources.displayMetrics.densityDpi
        val bound: Rect = ECSuperViewUtils.getCurrentWindowBounds(activity)
            .let {
                when (excludeWindowInsets) {
                    // Only the size matters here, so the rectangle starts at the origin.
                    true -> Rect(
                        0,
                        0,
                        it.width(),
                        ECSuperViewUtils.getWindowHeight(activity, includeSystemBarInsets = false)
                    )
                    false -> it
                }
            }
        return getBoundInches(bound, densityDpi)
    }

    @VisibleForTesting
    fun getBoundInches(
        bounds: Rect,
        densityDpi: Int
    ): Double {
        val widthPixels = bounds.width()
        val heightPixels = bounds.height()

        val widthDpi = densityDpi.toDouble()
        val heightDpi = densityDpi.toDouble()

        // Example: 1080 by 2160 px at 480 dpi gives 2.25 by 4.5 inches, which is a diagonal of
        // about 5.03 inches.
        val widthInches = widthPixels.toDouble() / widthDpi
        val heightInches = heightPixels.toDouble() / heightDpi

        val diagonalInches = sqrt(widthInches.pow(2.0) + heightInches.pow(2.0))

        return diagonalInches
    }
}

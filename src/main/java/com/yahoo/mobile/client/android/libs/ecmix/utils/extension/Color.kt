/*
 * Picks a foreground color for a background by its luminance: light backgrounds get the first
 * color, by default a black resource, and dark ones get the second.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils.extension

import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

@ColorInt
fun @receiver:ColorInt Int.contrast(
        @ColorInt colorAgainstLightColor: Int = color(R.color.ecsuper_fuji_black),
        @ColorInt colorAgainstDarkColor: Int = color(R.color.ecsuper_fuji_white)
) : Int {
    return when {
        isLightColor() -> colorAgainstLightColor
        else -> colorAgainstDarkColor
    }
}

fun @receiver:ColorInt Int.isLightColor(): Boolean {
    // Luminance of exactly 0.5 counts as dark.
    return ColorUtils.calculateLuminance(this) > 0.5
}

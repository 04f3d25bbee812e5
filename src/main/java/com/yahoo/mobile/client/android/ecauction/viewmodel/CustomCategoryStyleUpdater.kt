/*
 * Applies a booth color to the search UI's custom category style, with both the normal and
 * selected backgrounds set to that color. The text color is picked by contrast, and a thin outline
 * is added only when the color is pure white.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.graphics.Color
import androidx.annotation.ColorInt
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.contrast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.monocle.uimodel.MNCCustomCategoryStyle
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchUiSpec

private class CustomCategoryStyleUpdater(@ColorInt private val colorInt: Int) :
    (MNCSearchUiSpec) -> Unit {
    override fun invoke(uiSpec: MNCSearchUiSpec) {
        // The text color comes from applying the contrast extension to the booth color and the
        // dark text color, and both branches use it.
        val textColor = colorInt.contrast(color(R.color.auc_text_dark))
        // Only an exact match with opaque Color.WHITE gets the 1dp stroke. A near-white value such
        // as 0xFFFEFEFE falls to the other branch, which sets a null stroke color and width.
        uiSpec.customCategoryStyle =
            if (colorInt == Color.WHITE) {
                MNCCustomCategoryStyle(
                    colorInt, // bg
                    colorInt, // selectedBg
                    color(
                        com.yahoo.mobile.client.android.libs.ecmix.base.R.color
                            .ecsuper_fuji_dirty_seagull
                    ), // strokeColor
                    getDpInt(1), // strokeWidth
                    textColor
                )
            } else {
                // No stroke for non-white backgrounds
                MNCCustomCategoryStyle(
                    colorInt,
                    colorInt,
                    null,
                    null,
                    textColor
                )
            }
    }
}

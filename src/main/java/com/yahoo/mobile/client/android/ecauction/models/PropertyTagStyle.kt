/*
 * Defines three fixed tag styles, each pairing a label with text and background colors that are
 * resolved once, when each object is first accessed.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.base.R as ecsR
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Sealed, so these three objects are the only styles and a when over them needs no else branch.
 */
@StabilityInferred(parameters = 1)
sealed class PropertyTagStyle(
    val propertyName: String,
    @ColorInt val textColor: Int,
    @ColorInt val backgroundColor: Int,
) {
    object Store : PropertyTagStyle(
        propertyName = string(R.string.auc_live_property_store),
        textColor = color(ecsR.color.ecsuper_str_text),
        backgroundColor = color(ecsR.color.ecsuper_str_10),
    )

    /**
     * Its background is a fixed hex color, not a resource, so resource theming never changes it.
     */
    object Auction : PropertyTagStyle(
        propertyName = string(R.string.auc_live_property_auction),
        textColor = color(R.color.auc_text_dark),
        backgroundColor = Color.parseColor("#fff2b8"),
    )

    object Shopping : PropertyTagStyle(
        propertyName = string(R.string.auc_live_property_shopping),
        textColor = color(ecsR.color.ecsuper_fuji_starfish),
        backgroundColor = color(ecsR.color.ecsuper_starfish_10),
    )
}

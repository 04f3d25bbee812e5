package com.yahoo.mobile.client.android.ecshopping.ui.flagship

import android.content.Context
import com.yahoo.mobile.client.android.ecshopping.util.FlagshipTheme
import com.yahoo.mobile.client.android.ecshopping.util.FlagshipThemeDarkBackground
import com.yahoo.mobile.client.android.ecshopping.util.FlagshipThemeDarkText
import com.yahoo.mobile.client.android.ecshopping.util.FlagshipThemeLight
import com.yahoo.mobile.client.android.ecshopping.util.FlagshipThemeUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpColorUtils

/**
 * The older flagship screens theme their views with [FlagshipTheme]; the style is chosen by the
 * same rule as FlagshipThemeUtils.getFlagshipTheme: a light theme color always gives the light
 * style, otherwise the store's style number, dark background when it is missing or unknown.
 */
internal fun createFlagshipTheme(context: Context, themeColor: String?, themeStyle: String?): FlagshipTheme {
    val themeColorInt = FlagshipThemeUtils.getThemeColorInt(themeColor)
    val style = when {
        ShpColorUtils.isLight(themeColorInt) -> STYLE_LIGHT
        else -> themeStyle?.toIntOrNull() ?: STYLE_DARK_BACKGROUND
    }
    return when (style) {
        STYLE_LIGHT -> FlagshipThemeLight(context, themeColorInt)
        STYLE_DARK_TEXT -> FlagshipThemeDarkText(context, themeColorInt)
        else -> FlagshipThemeDarkBackground(context, themeColorInt)
    }
}

private const val STYLE_DARK_BACKGROUND = 0
private const val STYLE_DARK_TEXT = 1
private const val STYLE_LIGHT = 2

/*
 * Turns a theme color string and a style code into one of three flagship theme objects.
 * getFlagshipTheme parses the color through getThemeColorInt, which hands the shp_primary color to
 * ShpColorUtils.parseColorSafely as the fallback. A light color forces the light theme; otherwise
 * the style string chooses between dark background and dark text.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

object FlagshipThemeUtils {

    private const val THEME_STYLE_DARK_BACKGROUND = 0
    private const val THEME_STYLE_DARK_TEXT = 1
    private const val THEME_STYLE_LIGHT = 2

    /**
     * Unlike the lazy colors below, this is resolved as soon as anything in this object is first
     * touched, so ECSuperEnvironment must already hold a context by then.
     */
    @ColorInt
    private val DEFAULT_THEME_COLOR = ContextCompat.getColor(ECSuperEnvironment.context, R.color.shp_primary)

    @get:ColorInt
    val TEXT_BLACK by lazy { ContextCompat.getColor(ECSuperEnvironment.context, R.color.shp_text_black) }

    @get:ColorInt
    val TEXT_GRAY_DARK by lazy { ContextCompat.getColor(ECSuperEnvironment.context, R.color.shp_text_gray_dark) }

    @get:ColorInt
    val TOOLBAR_BACKGROUND by lazy { ContextCompat.getColor(ECSuperEnvironment.context, R.color.shp_collapsing_toolbar_bg_night_mode) }

    @get:ColorInt
    val TOOLBAR_TITLE by lazy { ContextCompat.getColor(ECSuperEnvironment.context, R.color.shp_text_white) }

    @ColorInt
    fun getThemeColorInt(themeColor: String?): Int {
        return ShpColorUtils.parseColorSafely(themeColor, DEFAULT_THEME_COLOR)
    }

    fun getFlagshipTheme(context: Context, themeColor: String?, themeStyle: String?): ShpFlagshipTheme {
        val themeColorInt = getThemeColorInt(themeColor)
        // A light color ignores themeStyle entirely. Otherwise a null or non-numeric style such as
        // "abc" yields 0 (dark background), and "1" yields dark text.
        val intThemeStyle = when {
            ShpColorUtils.isLight(themeColorInt) -> THEME_STYLE_LIGHT
            else -> themeStyle?.toIntOrNull() ?: THEME_STYLE_DARK_BACKGROUND
        }
        // A numeric style outside 0 to 2, such as "7", falls through to the dark-background theme,
        // while "2" still selects the light theme even for a dark color.
        return when (intThemeStyle) {
            THEME_STYLE_LIGHT -> ShpFlagshipThemeLight(context, themeColorInt)
            THEME_STYLE_DARK_BACKGROUND -> ShpFlagshipThemeDarkBackground(context, themeColorInt)
            THEME_STYLE_DARK_TEXT -> ShpFlagshipThemeDarkText(context, themeColorInt)
            else -> ShpFlagshipThemeDarkBackground(context, themeColorInt)
        }
    }
}

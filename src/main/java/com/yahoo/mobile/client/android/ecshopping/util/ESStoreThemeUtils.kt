/*
 * Supplies shared colors resolved on first use and picks a store theme by the brightness of a
 * given color: a color that ShpColorUtils.isLight accepts gets ShpStoreThemeLight, and any other
 * gets ShpStoreThemeDark.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

object ESStoreThemeUtils {

    /**
     * Each of these colors is read from ECSuperEnvironment.context on first access and then
     * cached, so it does not follow later configuration changes.
     */
    @get:ColorInt
    val TEXT_BLACK by lazy { ContextCompat.getColor(ECSuperEnvironment.context, R.color.shp_text_black) }

    @get:ColorInt
    val TOOLBAR_BACKGROUND by lazy { ContextCompat.getColor(ECSuperEnvironment.context, R.color.shp_collapsing_toolbar_bg_night_mode) }

    @get:ColorInt
    val TOOLBAR_TITLE by lazy { ContextCompat.getColor(ECSuperEnvironment.context, R.color.shp_text_white) }

    private const val THEME_STYLE_DARK = 0
    private const val THEME_STYLE_LIGHT = 1

    fun getStoreTheme(context: Context, @ColorInt color: Int): ShpStoreTheme {
        return if (ShpColorUtils.isLight(color)) {
            ShpStoreThemeLight(context, color)
        } else {
            ShpStoreThemeDark(context, color)
        }
    }
}

/*
 * Applies a light-style store theme, built from one theme color, to a view pager indicator, a
 * collapsing toolbar, a toolbar, a custom category bar and a tab layout. The number 1 is passed on
 * to the base class. Night mode is checked through ShpSystemUiUtils.isNightModeActive on each
 * setter call. When the theme color is almost white, indicators switch to textOnColor and the
 * category bar gains a black border.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import com.yahoo.mobile.client.android.ecshopping.util.ESStoreThemeUtils.TOOLBAR_TITLE
import android.content.Context
import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.ShpViewPager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.uimodel.MNCCustomCategoryStyle
import kotlin.math.roundToInt

class ShpStoreThemeLight(context: Context, @ColorInt color: Int) :
    ShpStoreTheme(context, color, 1) {
    /**
     * Computed once, when the theme is built. In night mode it is the theme color itself;
     * otherwise it is shpTextPrimary resolved from the context's theme. A later switch of night
     * mode does not update it.
     */
    @get:ColorInt
    override val textOnColor: Int =
        if (ShpSystemUiUtils.isNightModeActive(context)) themeColor
        else getStyledAttrs(context).getColor(R.attr.shpTextPrimary)

    override fun setViewPager(viewPager: ShpViewPager) {
        // A near-white theme color is not used for the indicator; textOnColor is used in its
        // place.
        if (ShpColorUtils.isAlmostWhite(themeColor)) {
            viewPager.setIndicatorColor(textOnColor, 0)
        } else {
            viewPager.setIndicatorColor(themeColor, 0)
        }
    }

    override fun setCollapsingToolbarLayout(collapsingToolbarLayout: CollapsingToolbarLayout) {
        // Night mode is delegated to the base class. Otherwise both scrims take the theme color
        // and the collapsed title is black.
        if (ShpSystemUiUtils.isNightModeActive(context)) {
            setCollapsingToolbarNightMode(collapsingToolbarLayout)
        } else {
            collapsingToolbarLayout.setContentScrimColor(themeColor)
            collapsingToolbarLayout.setStatusBarScrimColor(themeColor)
            collapsingToolbarLayout.setCollapsedTitleTextColor(ESStoreThemeUtils.TEXT_BLACK)
        }
    }

    override fun setToolbar(toolbar: Toolbar) {
        if (ShpSystemUiUtils.isNightModeActive(context)) {
            setToolbar(
                toolbar = toolbar,
                textColor = ESStoreThemeUtils.TOOLBAR_TITLE
            )
        } else {
            setToolbar(
                toolbar = toolbar,
                textColor = ESStoreThemeUtils.TEXT_BLACK
            )
        }
    }

    /**
     * The gradient starts and ends on the same color, so the bar is a flat fill of the theme color
     * with black text.
     */
    override fun getCustomCategoryBarStyle(context: Context): MNCCustomCategoryStyle {
        return MNCCustomCategoryStyle.Builder().apply {
            setGradientColorStart(themeColor)
            setGradientColorEnd(themeColor)
            setTextColor(ESStoreThemeUtils.TEXT_BLACK)
            if (ShpColorUtils.isAlmostWhite(themeColor)) {
                setBorderColor(ESStoreThemeUtils.TEXT_BLACK)
                // Only near-white colors get the 2dp border, rounded to a whole pixel count.
                val dp2AsPx = getDp(2).roundToInt()
                setBorderWidthInPx(dp2AsPx)
            }
        }.build()
    }

    override fun setTabLayout(tabLayout: TabLayout) {
        // Unselected tabs use textOffColor from the base class, and the selected tab uses
        // textOnColor.
        tabLayout.setTabTextColors(textOffColor, textOnColor)
        if (ShpColorUtils.isAlmostWhite(themeColor)) {
            tabLayout.setSelectedTabIndicatorColor(textOnColor)
        } else {
            tabLayout.setSelectedTabIndicatorColor(themeColor)
        }
    }
}

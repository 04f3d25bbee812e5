/*
 * Store theme for a dark theme color. Bars and indicators take the theme color, with white text on
 * the colored areas. In night mode the collapsing toolbar switches to the shared night colors, and
 * selected tab text switches to the primary text attribute.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import com.yahoo.mobile.client.android.ecshopping.util.ESStoreThemeUtils.TOOLBAR_TITLE
import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.ShpViewPager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.monocle.uimodel.MNCCustomCategoryStyle

class ShpStoreThemeDark(context: Context, @ColorInt themeColor: Int) : ShpStoreTheme(context, themeColor, 0) {
    /**
     * In day mode, selected tab text uses themeColor itself. In night mode it uses the primary
     * text attribute so it stays readable on the night background.
     */
    @get:ColorInt
    override val textOnColor =
        if (ShpSystemUiUtils.isNightModeActive(context)) {
            context.styledAttrs.getColor(R.attr.shpTextPrimary)
        } else {
            themeColor
        }

    /**
     * Start and end use the same color, so the category bar is a flat themeColor fill with white
     * text.
     */
    override fun getCustomCategoryBarStyle(context: Context): MNCCustomCategoryStyle {
        val builder = MNCCustomCategoryStyle.Builder()
        builder.setGradientColorStart(themeColor)
        builder.setGradientColorEnd(themeColor)
        builder.setTextColor(Color.WHITE)
        return builder.build()
    }

    /**
     * The title and icons get TOOLBAR_TITLE in both day and night mode.
     */
    override fun setToolbar(toolbar: Toolbar) {
        setToolbar(toolbar, TOOLBAR_TITLE)
    }

    override fun setCollapsingToolbarLayout(collapsingToolbarLayout: CollapsingToolbarLayout) {
        if (ShpSystemUiUtils.isNightModeActive(context)) {
            setCollapsingToolbarNightMode(collapsingToolbarLayout)
        } else {
            collapsingToolbarLayout.setContentScrimColor(themeColor)
            collapsingToolbarLayout.setStatusBarScrimColor(themeColor)
            collapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE)
        }
    }

    override fun setTabLayout(tabLayout: TabLayout) {
        tabLayout.setTabTextColors(textOffColor, textOnColor)
        tabLayout.setSelectedTabIndicatorColor(themeColor)
    }

    override fun setViewPager(viewPager: ShpViewPager) {
        // The second color is transparent, so only the theme color is visible on the indicator.
        viewPager.setIndicatorColor(themeColor, Color.TRANSPARENT)
    }
}

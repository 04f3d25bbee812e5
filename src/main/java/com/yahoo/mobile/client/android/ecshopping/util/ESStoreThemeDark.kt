/*
 * Theme variant for brand colours dark enough to carry white text. White appears on brand-coloured
 * surfaces, and the brand colour marks the selected tab and the pager indicator. In night mode,
 * the collapsing toolbar uses the shared night colours and the selected tab text uses the primary
 * text colour.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.ECViewPager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.uimodel.MNCCustomCategoryStyle

class ESStoreThemeDark(context: Context, @ColorInt themeColor: Int) :
    ESStoreTheme(context, themeColor, 0) {

    @ColorInt
    override val textOnColor: Int = if (SystemUiUtils.isNightModeActive(context)) {
        context.getStyledAttrs().getColor(R.attr.shpTextPrimary)
    } else {
        themeColor
    }

    override fun getCustomCategoryBarStyle(context: Context): MNCCustomCategoryStyle {
        val customCategoryStyle = MNCCustomCategoryStyle.Builder()
        // Start and end use the same colour, so the category bar is a solid fill rather than a
        // visible gradient.
        customCategoryStyle.setGradientColorStart(themeColor)
        customCategoryStyle.setGradientColorEnd(themeColor)
        customCategoryStyle.setTextColor(Color.WHITE)
        return customCategoryStyle.build()
    }

    override fun setCollapsingToolbarLayout(collapsingToolbarLayout: CollapsingToolbarLayout) {
        // By day, both scrims take the brand colour and the collapsed title is white.
        if (SystemUiUtils.isNightModeActive(context)) {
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

    override fun setToolbar(toolbar: Toolbar) {
        // Uses the toolbar title colour in both day and night mode, unlike the light variant.
        setToolbar(toolbar, ESStoreThemeUtils.TOOLBAR_TITLE)
    }

    override fun setViewPager(viewPager: ECViewPager) {
        viewPager.setIndicatorColor(themeColor, 0)
    }
}

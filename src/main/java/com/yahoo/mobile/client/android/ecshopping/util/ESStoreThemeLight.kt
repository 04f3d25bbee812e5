/*
 * Theme variant for pale brand colours that need black text, the counterpart of the dark variant.
 * Where the brand colour could vanish against white, ECColorUtils.isAlmostWhite triggers a
 * fallback: the selected text colour is used instead, or a black border is added. Night mode uses
 * the shared toolbar colours from the base class.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.ECViewPager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.uimodel.MNCCustomCategoryStyle

class ESStoreThemeLight(context: Context, @ColorInt themeColor: Int) :
    ESStoreTheme(context, themeColor, 1) {

    @ColorInt
    override val textOnColor: Int = if (SystemUiUtils.isNightModeActive(context)) {
        themeColor
    } else {
        context.getStyledAttrs().getColor(R.attr.shpTextPrimary)
    }

    override fun getCustomCategoryBarStyle(context: Context): MNCCustomCategoryStyle {
        val customCategoryStyle = MNCCustomCategoryStyle.Builder()
        customCategoryStyle.setGradientColorStart(themeColor)
        customCategoryStyle.setGradientColorEnd(themeColor)
        customCategoryStyle.setTextColor(ESStoreThemeUtils.TEXT_BLACK)
        // For a near-white brand colour, a 2 dp black border keeps the category bar visible
        // against a light page.
        if (ECColorUtils.isAlmostWhite(color = themeColor)) {
            customCategoryStyle.setBorderColor(ESStoreThemeUtils.TEXT_BLACK)
            customCategoryStyle.setBorderWidthInPx(ViewUtils.dpToPx(2f))
        }
        return customCategoryStyle.build()
    }

    override fun setCollapsingToolbarLayout(collapsingToolbarLayout: CollapsingToolbarLayout) {
        if (SystemUiUtils.isNightModeActive(context)) {
            setCollapsingToolbarNightMode(collapsingToolbarLayout)
        } else {
            collapsingToolbarLayout.setContentScrimColor(themeColor)
            collapsingToolbarLayout.setStatusBarScrimColor(themeColor)
            collapsingToolbarLayout.setCollapsedTitleTextColor(ESStoreThemeUtils.TEXT_BLACK)
        }
    }

    override fun setTabLayout(tabLayout: TabLayout) {
        tabLayout.setTabTextColors(textOffColor, textOnColor)
        // A near-white indicator would not show, so it takes the selected text colour instead of
        // the brand colour.
        if (ECColorUtils.isAlmostWhite(themeColor)) {
            tabLayout.setSelectedTabIndicatorColor(textOnColor)
        } else {
            tabLayout.setSelectedTabIndicatorColor(themeColor)
        }
    }

    override fun setToolbar(toolbar: Toolbar) {
        // The toolbar title and icons are black by day and use the shared night title colour by
        // night.
        if (SystemUiUtils.isNightModeActive(context)) {
            setToolbar(toolbar, ESStoreThemeUtils.TOOLBAR_TITLE)
        } else {
            setToolbar(toolbar, ESStoreThemeUtils.TEXT_BLACK)
        }
    }

    override fun setViewPager(viewPager: ECViewPager) {
        // Uses the same near-white fallback as the tab indicator.
        if (ECColorUtils.isAlmostWhite(themeColor)) {
            viewPager.setIndicatorColor(textOnColor, 0)
        } else {
            viewPager.setIndicatorColor(themeColor, 0)
        }
    }
}

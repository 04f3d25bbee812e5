/*
 * Styles shopping screens for a flagship theme that shows its color as text and accent on white or
 * theme-colored surfaces, with toolbar titles in FlagshipThemeUtils.TOOLBAR_TITLE. Each setter
 * receives a view from the caller and writes colors into it. The context, themeColor, textOffColor
 * and the helper setters come from FlagshipTheme. Night mode fixes textOnColor once at
 * construction, and setCollapsingToolbarLayout checks it again on every call.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import android.graphics.Color

import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar

import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.adapters.HotNewsRecyclerAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.ECViewPager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.uimodel.MNCCustomCategoryStyle

/**
 * Passes 1 as the fixed third argument to FlagshipTheme, while FlagshipThemeLight passes 2.
 */
class FlagshipThemeDarkText(context: Context, @ColorInt themeColor: Int) :
    FlagshipTheme(context, themeColor, 1) {

    // In night mode the primary text color is used instead of the theme color
    @ColorInt
    override val textOnColor: Int = if (SystemUiUtils.isNightModeActive(context)) {
        context.getStyledAttrs().getColor(R.attr.shpTextPrimary)
    } else {
        themeColor
    }

    /**
     * Builds a new style on every read. The start and end colors are both themeColor, so the
     * gradient is a flat fill.
     */
    override val customCategoryBarStyle: MNCCustomCategoryStyle
        get() {
        val builder = MNCCustomCategoryStyle.Builder()
        builder.setGradientColorStart(themeColor)
        builder.setGradientColorEnd(themeColor)
        builder.setTextColor(FlagshipThemeUtils.TOOLBAR_TITLE)
        return builder.build()
    }

    override fun setCollapsingToolbarLayout(collapsingToolbarLayout: CollapsingToolbarLayout) {

        // Night mode is read on each call, so the scrim follows the current mode rather than the
        // one seen when textOnColor was computed.
        if (SystemUiUtils.isNightModeActive(context)) {
            setCollapsingToolbarNightMode(collapsingToolbarLayout)
        } else {
            collapsingToolbarLayout.setContentScrimColor(themeColor)
            collapsingToolbarLayout.setStatusBarScrimColor(themeColor)
            collapsingToolbarLayout.setCollapsedTitleTextColor(FlagshipThemeUtils.TOOLBAR_TITLE)
        }
    }

    override fun setPromotionViewHolder(viewHolder: HotNewsRecyclerAdapter.PromotionViewHolder) {
        viewHolder.title.setBackgroundColor(Color.WHITE)
        viewHolder.title.setTextColor(themeColor)

        viewHolder.description.setBackgroundColor(Color.WHITE)
        viewHolder.description.setTextColor(FlagshipThemeUtils.TEXT_GRAY_DARK)
    }

    override fun setRegisterViewHolder(viewHolder: HotNewsRecyclerAdapter.RegisterViewHolder) {
        val radius = ViewUtils.dpToPx(3f)

        val property = RippleDrawableCompat.Property.Builder()
            .normalColor(themeColor)
            .pressColor(ECColorUtils.lightenOrDarken(themeColor))
            .radius(radius.toFloat())
            .build()

        val rippleDrawableCompat = RippleDrawableCompat.create(property)
        viewHolder.register.background = rippleDrawableCompat
    }

    override fun setTabLayout(tabLayout: TabLayout) {
        // Unselected tabs use textOffColor from the base class, and the selected tab uses
        // textOnColor.
        tabLayout.setTabTextColors(textOffColor, textOnColor)
        tabLayout.setSelectedTabIndicatorColor(themeColor)
    }

    @ColorInt

    override fun setToolbar(toolbar: Toolbar) {
        setToolbar(toolbar, FlagshipThemeUtils.TOOLBAR_TITLE)
    }

    override fun setViewPager(viewPager: ECViewPager) {
        viewPager.setIndicatorColor(themeColor, 0)
    }
}

/*
 * Styles shopping screens for a flagship theme that uses the theme color as a background and draws
 * text and buttons in black. Near-white theme colors get special handling: the category bar gains
 * a black border, and the tab and pager indicators use textOnColor instead of themeColor. As in
 * the dark-text variant, textOnColor is fixed at construction from the night-mode state.
 * setToolbar and setCollapsingToolbarLayout check night mode on every call.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context

import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar

import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.adapters.HotNewsRecyclerAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.ECViewPager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.uimodel.MNCCustomCategoryStyle

class FlagshipThemeLight(context: Context, @ColorInt themeColor: Int) :
    FlagshipTheme(context, themeColor, 2) {

    // In night mode the theme color is used, otherwise the primary text color
    @ColorInt
    override val textOnColor: Int = if (SystemUiUtils.isNightModeActive(context)) {
        themeColor
    } else {
         context.getStyledAttrs().getColor(R.attr.shpTextPrimary)
    }

    override val customCategoryBarStyle: MNCCustomCategoryStyle
        get() {
        val builder = MNCCustomCategoryStyle.Builder()
        builder.setGradientColorStart(themeColor)
        builder.setGradientColorEnd(themeColor)
        // Text is black here, unlike the dark-text theme, which uses TOOLBAR_TITLE.
        builder.setTextColor(FlagshipThemeUtils.TEXT_BLACK)

        // A near-white theme color gets a 2 dp black border, and other colors get no border.
        if (ECColorUtils.isAlmostWhite(themeColor)) {
            builder.setBorderColor(FlagshipThemeUtils.TEXT_BLACK)
            builder.setBorderWidthInPx(ViewUtils.dpToPx(2f))
        }
        return builder.build()
    }

    override fun setCollapsingToolbarLayout(collapsingToolbarLayout: CollapsingToolbarLayout) {

        if (SystemUiUtils.isNightModeActive(context)) {
            setCollapsingToolbarNightMode(collapsingToolbarLayout)
        } else {
            collapsingToolbarLayout.setContentScrimColor(themeColor)
            collapsingToolbarLayout.setStatusBarScrimColor(themeColor)
            collapsingToolbarLayout.setCollapsedTitleTextColor(FlagshipThemeUtils.TEXT_BLACK)
        }
    }

    override fun setPromotionViewHolder(viewHolder: HotNewsRecyclerAdapter.PromotionViewHolder) {
        // Title and description sit on a themeColor background rather than on white.
        viewHolder.title.setBackgroundColor(themeColor)
        viewHolder.title.setTextColor(FlagshipThemeUtils.TEXT_BLACK)

        viewHolder.description.setBackgroundColor(themeColor)
        viewHolder.description.setTextColor(FlagshipThemeUtils.TEXT_GRAY_DARK)
    }

    override fun setRegisterViewHolder(viewHolder: HotNewsRecyclerAdapter.RegisterViewHolder) {
        val radius = ViewUtils.dpToPx(3f)

        // The register button is filled with black, and its pressed shade is derived from black,
        // so it does not depend on themeColor.
        val property = RippleDrawableCompat.Property.Builder()
            .normalColor(FlagshipThemeUtils.TEXT_BLACK)
            .pressColor(ECColorUtils.lightenOrDarken(FlagshipThemeUtils.TEXT_BLACK))
            .radius(radius.toFloat())
            .build()

        val rippleDrawableCompat = RippleDrawableCompat.create(property)
        viewHolder.register.background = rippleDrawableCompat
    }

    override fun setTabLayout(tabLayout: TabLayout) {
        tabLayout.setTabTextColors(textOffColor, textOnColor)
        // With a near-white theme color the indicator takes textOnColor, which in day mode is the
        // shpTextPrimary attribute color.
        if (ECColorUtils.isAlmostWhite(themeColor)) {
            tabLayout.setSelectedTabIndicatorColor(textOnColor)
        } else {
            tabLayout.setSelectedTabIndicatorColor(themeColor)
        }
    }

    @ColorInt

    override fun setToolbar(toolbar: Toolbar) {
        // Night mode selects TOOLBAR_TITLE and day mode selects black for the title color passed
        // to the base overload.
        if (SystemUiUtils.isNightModeActive(context)) {
            setToolbar(toolbar, FlagshipThemeUtils.TOOLBAR_TITLE)
        } else {
            setToolbar(toolbar, FlagshipThemeUtils.TEXT_BLACK)
        }

    }

    override fun setViewPager(viewPager: ECViewPager) {
        // Follows the same near-white rule as the tab indicator; the second argument is 0 in both
        // branches.
        if (ECColorUtils.isAlmostWhite(themeColor)) {
            viewPager.setIndicatorColor(textOnColor, 0)
        } else {
            viewPager.setIndicatorColor(themeColor, 0)
        }
    }
}

/*
 * Flagship theme for stores whose brand color works as a solid background. Toolbar titles,
 * promotion text and the collapsed-toolbar title use the fixed TOOLBAR_TITLE color on top of
 * themeColor. Night mode changes only two things: selected tab text takes the theme's primary text
 * color, and the collapsing toolbar switches to the base class's night scrim. The style value
 * passed to the base class is fixed at 0.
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

class FlagshipThemeDarkBackground(context: Context, @ColorInt themeColor: Int) : FlagshipTheme(context, themeColor, 0) {

    override val customCategoryBarStyle: MNCCustomCategoryStyle
        get() = MNCCustomCategoryStyle.Builder().apply {
            setGradientColorStart(themeColor)
            setGradientColorEnd(themeColor)
            setTextColor(FlagshipThemeUtils.TOOLBAR_TITLE)
        }.build()

    @ColorInt
    override val textOnColor: Int = if (SystemUiUtils.isNightModeActive(context)) {
        context.getStyledAttrs().getColor(R.attr.shpTextPrimary)
    } else {
        themeColor
    }

    override fun setToolbar(toolbar: Toolbar) {
        setToolbar(toolbar, FlagshipThemeUtils.TOOLBAR_TITLE)
    }

    override fun setTabLayout(tabLayout: TabLayout) {
        tabLayout.setTabTextColors(textOffColor, textOnColor)
        tabLayout.setSelectedTabIndicatorColor(themeColor)
    }

    override fun setCollapsingToolbarLayout(collapsingToolbarLayout: CollapsingToolbarLayout) {
        // In night mode the shared night scrim is applied and the theme color is not used for the
        // toolbar.
        if (SystemUiUtils.isNightModeActive(context)) {
            setCollapsingToolbarNightMode(collapsingToolbarLayout)
            return
        }

        collapsingToolbarLayout.setContentScrimColor(themeColor)
        collapsingToolbarLayout.setStatusBarScrimColor(themeColor)
        collapsingToolbarLayout.setCollapsedTitleTextColor(FlagshipThemeUtils.TOOLBAR_TITLE)
    }

    override fun setViewPager(viewPager: ECViewPager) {
        viewPager.setIndicatorColor(themeColor, 0)
    }

    override fun setRegisterViewHolder(viewHolder: HotNewsRecyclerAdapter.RegisterViewHolder) {
        // The register button gets a ripple background with 3dp corners; its pressed color is
        // derived from themeColor by lightenOrDarken.
        val backgroundRadius = ViewUtils.dpToPx(3f)
        val property = RippleDrawableCompat.Property.Builder()
            .normalColor(themeColor)
            .pressColor(ECColorUtils.lightenOrDarken(themeColor))
            .radius(backgroundRadius.toFloat())
            .build()
        viewHolder.register.background = RippleDrawableCompat.create(property)
    }

    override fun setPromotionViewHolder(viewHolder: HotNewsRecyclerAdapter.PromotionViewHolder) {
        // Title and description get the same solid themeColor background with TOOLBAR_TITLE text,
        // matching the toolbar styling.
        viewHolder.title.setBackgroundColor(themeColor)
        viewHolder.title.setTextColor(FlagshipThemeUtils.TOOLBAR_TITLE)
        viewHolder.description.setBackgroundColor(themeColor)
        viewHolder.description.setTextColor(FlagshipThemeUtils.TOOLBAR_TITLE)
    }
}

/*
 * Applies one theme color to a fixed set of shopping screen widgets: collapsing toolbar, toolbar,
 * tabs, view pager, swipe refresh spinner and two hot news view holders. The sealed base holds the
 * context, the color and the style value. It reads default text colors from the context's styled
 * attributes once, at construction. Subclasses implement the per-widget setters, and the shared
 * helpers here handle night mode toolbars, the refresh spinner and toolbar tinting.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpHotNewsRecyclerAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.ShpViewPager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.uimodel.MNCCustomCategoryStyle

sealed class ShpFlagshipTheme(
    protected val context: Context,
    @ColorInt val themeColor: Int,
    @param:ShpFlagshipThemeStyleType val style: Int
) {
    abstract val customCategoryBarStyle: MNCCustomCategoryStyle
    @get:ColorInt
    open val textOnColor: Int = context.getStyledAttrs().getColor(R.attr.shpTextPrimary)
    @get:ColorInt
    open val textOffColor: Int = context.getStyledAttrs().getColor(R.attr.shpTabTextOffState)

    abstract fun setCollapsingToolbarLayout(collapsingToolbarLayout: CollapsingToolbarLayout)

    abstract fun setToolbar(toolbar: Toolbar)

    abstract fun setTabLayout(tabLayout: TabLayout)

    abstract fun setViewPager(viewPager: ShpViewPager)

    abstract fun setPromotionViewHolder(viewHolder: ShpHotNewsRecyclerAdapter.PromotionViewHolder)

    abstract fun setRegisterViewHolder(viewHolder: ShpHotNewsRecyclerAdapter.RegisterViewHolder)

    /**
     * Uses fixed toolbar colors and ignores themeColor. Subclasses call it when night mode is
     * active and then return early.
     */
    fun setCollapsingToolbarNightMode(collapsingToolbarLayout: CollapsingToolbarLayout) {
        collapsingToolbarLayout.setContentScrimColor(FlagshipThemeUtils.TOOLBAR_BACKGROUND)
        collapsingToolbarLayout.setStatusBarScrimColor(FlagshipThemeUtils.TOOLBAR_BACKGROUND)
        collapsingToolbarLayout.setCollapsedTitleTextColor(FlagshipThemeUtils.TOOLBAR_TITLE)
    }

    fun setSwipeRefreshLayout(swipeRefreshLayout: SwipeRefreshLayout) {
        // An almost-white themeColor is swapped for TEXT_BLACK, so a white theme gets a black
        // spinner while any other color is used as is.
        swipeRefreshLayout.setColorSchemeColors(
            if (ShpColorUtils.isAlmostWhite(themeColor))
                FlagshipThemeUtils.TEXT_BLACK
            else
                themeColor
        )
    }

    /**
     * help to set toolbar's title color and tint its drawables
     *
     * @param toolbar the toolbar to set color
     * @param color color to tint
     */
    fun setToolbar(toolbar: Toolbar, @ColorInt color: Int) {
        toolbar.setTitleTextColor(color)

        ShpDrawableUtils.tintWithColor(toolbar.navigationIcon, color)
        for (index in 0 until toolbar.menu.size()) {
            // mutate() gives this icon its own drawable state, so tinting it does not recolor
            // other views that share the same resource. The tinted icon is then set back on the
            // item.
            toolbar.menu.getItem(index).icon?.mutate()?.let { menuItem ->
                ShpDrawableUtils.tintWithColor(menuItem, color)
                toolbar.menu.getItem(index).icon = menuItem
            }
        }
    }
}

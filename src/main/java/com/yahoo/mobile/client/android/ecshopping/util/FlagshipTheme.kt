/*
 * Abstract base for flagship store color themes applied to toolbars, tabs, pagers and list rows. A
 * subclass supplies the theme color and how each widget is colored. The base class provides
 * default tab text colors, the shared night-mode toolbar scrim, the swipe-refresh color and the
 * toolbar tinting routine that subclasses call with their own text color.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.adapters.HotNewsRecyclerAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.ECViewPager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.uimodel.MNCCustomCategoryStyle

abstract class FlagshipTheme protected constructor(protected val context: Context,
        @ColorInt val themeColor: Int, val style: Int) {
    @ColorInt
    open val textOffColor: Int = context.getStyledAttrs().getColor(R.attr.shpTabTextOffState)
    @ColorInt
    open val textOnColor: Int = context.getStyledAttrs().getColor(R.attr.shpTextPrimary)
    abstract val customCategoryBarStyle: MNCCustomCategoryStyle

    abstract fun setToolbar(toolbar: Toolbar)

    abstract fun setTabLayout(tabLayout: TabLayout)

    abstract fun setCollapsingToolbarLayout(collapsingToolbarLayout: CollapsingToolbarLayout)

    abstract fun setViewPager(viewPager: ECViewPager)

    internal abstract fun setRegisterViewHolder(viewHolder: HotNewsRecyclerAdapter.RegisterViewHolder)

    internal abstract fun setPromotionViewHolder(viewHolder: HotNewsRecyclerAdapter.PromotionViewHolder)

    fun setCollapsingToolbarNightMode(
        collapsingToolbarLayout: CollapsingToolbarLayout
    ) {
        // The content scrim and the status bar scrim use the same fixed toolbar color, so the
        // collapsed bar and the status bar area look the same in night mode.
        collapsingToolbarLayout.setContentScrimColor(FlagshipThemeUtils.TOOLBAR_BACKGROUND)
        collapsingToolbarLayout.setStatusBarScrimColor(FlagshipThemeUtils.TOOLBAR_BACKGROUND)
        collapsingToolbarLayout.setCollapsedTitleTextColor(FlagshipThemeUtils.TOOLBAR_TITLE)
    }

    fun setSwipeRefreshLayout(swipeRefreshLayout: SwipeRefreshLayout) {
        // The refresh spinner would take a near-white theme color, so such a color is swapped for
        // TEXT_BLACK.
        val displayColor = (if (ECColorUtils.isAlmostWhite(themeColor))
            FlagshipThemeUtils.TEXT_BLACK else themeColor)
        swipeRefreshLayout.setColorSchemeColors(displayColor)
    }

    fun setToolbar(toolbar: Toolbar, @ColorInt textColor: Int) {
        toolbar.setTitleTextColor(textColor)
        // The navigation icon is tinted directly, without mutate.
        DrawableUtils.tintWithColor(toolbar.navigationIcon, textColor)

        for (i in 0 until toolbar.menu.size()) {
            val menuItem = toolbar.menu.getItem(i)
            val menuItemDrawable = menuItem.icon
            if (menuItemDrawable != null) {
                // mutate gives this menu item its own drawable state, so the tint does not spread
                // to other drawables loaded from the same resource.
                val newDrawable = menuItemDrawable.mutate()
                DrawableUtils.tintWithColor(newDrawable, textColor)
                toolbar.menu.getItem(i).icon = newDrawable
            }
        }
    }
}

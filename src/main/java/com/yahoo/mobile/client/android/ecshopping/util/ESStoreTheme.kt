/*
 * Applies a store's brand colour to its app bar, collapsing toolbar, tabs, toolbar icons, view
 * pager indicator and category bar. The sealed base holds the context, the colour and a style
 * number, and resolves default text colours from theme attributes. It also supplies shared helpers
 * for night mode and toolbar tinting, while the dark and light subclasses decide which colour goes
 * where. Night mode is checked when a setter runs, but the text colours are fixed when the object
 * is built.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.ECViewPager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.uimodel.MNCCustomCategoryStyle

/**
 * style is 0 for the dark subclass and 1 for the light one.
 */
sealed class ESStoreTheme(protected val context: Context, @ColorInt val themeColor: Int, val style: Int) {

    @ColorInt
    open val textOnColor: Int = context.getStyledAttrs().getColor(R.attr.shpTextPrimary)

    @ColorInt
    open val textOffColor: Int = context.getStyledAttrs().getColor(R.attr.shpTabTextOffState)

    fun setAppBarLayout(appBarLayout: AppBarLayout) {
        // In night mode the brand colour is replaced by the fixed toolbar background, whichever
        // subclass is used.
        if (SystemUiUtils.isNightModeActive(context)) {
            appBarLayout.setBackgroundColor(ESStoreThemeUtils.TOOLBAR_BACKGROUND)
        } else {
            appBarLayout.setBackgroundColor(themeColor)
        }
    }

    abstract fun setCollapsingToolbarLayout(collapsingToolbarLayout: CollapsingToolbarLayout)

    // for toolbar
    fun setCollapsingToolbarNightMode(collapsingToolbarLayout: CollapsingToolbarLayout) {
        // Shared by both subclasses for their night-mode branch, so the collapsed toolbar looks
        // the same for every store at night.
        collapsingToolbarLayout.setContentScrimColor(ESStoreThemeUtils.TOOLBAR_BACKGROUND)
        collapsingToolbarLayout.setStatusBarScrimColor(ESStoreThemeUtils.TOOLBAR_BACKGROUND)
        collapsingToolbarLayout.setCollapsedTitleTextColor(ESStoreThemeUtils.TOOLBAR_TITLE)
    }

    abstract fun setTabLayout(tabLayout: TabLayout)

    abstract fun setToolbar(toolbar: Toolbar)

    fun setToolbar(toolbar: Toolbar, @ColorInt titleColor: Int) {
        toolbar.setTitleTextColor(titleColor)
        DrawableUtils.tintWithColor(toolbar.navigationIcon, titleColor)
        // Only menu items present when this runs get tinted. Items added later keep their original
        // colour, and items without an icon are skipped.
        for (index in 0 until toolbar.menu.size()) {
            var menuItem = toolbar.menu.getItem(index).icon
            if (menuItem != null) {
                // mutate gives this icon its own drawable state, so the tint does not spread to
                // other views that share the same resource. The mutated drawable is then set back
                // on the item.
                menuItem = menuItem.mutate()
                DrawableUtils.tintWithColor(menuItem, titleColor)
                toolbar.menu.getItem(index).icon = menuItem
            }
        }
    }

    abstract fun setViewPager(viewPager: ECViewPager)

    abstract fun getCustomCategoryBarStyle(context: Context): MNCCustomCategoryStyle
}

/*
 * Holds a store's theme color and applies it to the toolbar, app bar, collapsing toolbar, tabs and
 * view pager. Subclasses choose the colors for each widget. The base class supplies the shared
 * steps: the app bar background, the night-mode collapsing toolbar colors, and tinting the toolbar
 * title and icons. When night mode is active, fixed ESStoreThemeUtils toolbar colors replace the
 * theme color. Text colors are read from theme attributes of the context given at construction.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import com.yahoo.mobile.client.android.ecshopping.util.ESStoreThemeUtils.TOOLBAR_BACKGROUND
import com.yahoo.mobile.client.android.ecshopping.util.ESStoreThemeUtils.TOOLBAR_TITLE
import android.content.Context
import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.ShpViewPager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.monocle.uimodel.MNCCustomCategoryStyle

/**
 * style is stored exactly as passed in; ShpStoreThemeDark always passes 0.
 */
sealed class ShpStoreTheme protected constructor(
    protected val context: Context,
    @ColorInt val themeColor: Int,
    val style: Int
) {
    /**
     * Resolved once from the context's theme when the object is built; subclasses may override it.
     */
    @get:ColorInt
    open val textOnColor = context.styledAttrs.getColor(R.attr.shpTextPrimary)

    @get:ColorInt
    open val textOffColor = context.styledAttrs.getColor(R.attr.shpTabTextOffState)

    abstract fun setToolbar(toolbar: Toolbar)
    abstract fun setCollapsingToolbarLayout(collapsingToolbarLayout: CollapsingToolbarLayout)
    abstract fun setTabLayout(tabLayout: TabLayout)
    abstract fun setViewPager(viewPager: ShpViewPager)

    abstract fun getCustomCategoryBarStyle(context: Context): MNCCustomCategoryStyle

    fun setAppBarLayout(appBarLayout: AppBarLayout) {
        // In night mode the fixed toolbar background is used and the early return keeps themeColor
        // off the app bar.
        if (ShpSystemUiUtils.isNightModeActive(context)) {
            appBarLayout.setBackgroundColor(TOOLBAR_BACKGROUND)
            return
        }
        appBarLayout.setBackgroundColor(themeColor)
    }

    /**
     * Does not check night mode itself, so callers decide when to apply it.
     */
    fun setCollapsingToolbarNightMode(collapsingToolbarLayout: CollapsingToolbarLayout) {
        collapsingToolbarLayout.setContentScrimColor(TOOLBAR_BACKGROUND)
        collapsingToolbarLayout.setStatusBarScrimColor(TOOLBAR_BACKGROUND)
        collapsingToolbarLayout.setCollapsedTitleTextColor(TOOLBAR_TITLE)
    }

    /**
     * Subclasses route their single-argument setToolbar here with the color they pick.
     */
    fun setToolbar(
        toolbar: Toolbar,
        @ColorInt textColor: Int
    ) {
        toolbar.setTitleTextColor(textColor)

        ShpDrawableUtils.tintWithColor(toolbar.navigationIcon, textColor)

        // Tint menu item icons with the given color
        val menuItemsCount = toolbar.menu.size()
        for (i in 0 until menuItemsCount) {
            val icon = toolbar.menu.getItem(i).icon
            if (icon != null) {
                // mutate() gives this icon its own drawable state, so the tint does not spread to
                // other views sharing the same resource; the tinted drawable is then set back on
                // the item.
                val themedDrawable = icon.mutate()
                ShpDrawableUtils.tintWithColor(themedDrawable, textColor)
                toolbar.menu.getItem(i).icon = themedDrawable
            }
        }
    }
}

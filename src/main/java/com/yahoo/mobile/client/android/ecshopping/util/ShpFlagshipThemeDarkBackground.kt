/*
 * Theme variant with style value 0 that fills themed widgets with themeColor and draws text and
 * icons on them in TOOLBAR_TITLE. Night mode changes only two things: the selected tab text color,
 * which is fixed at construction, and the collapsing toolbar, which switches to the base night
 * colors. The category bar style is built anew on each read, while the other setters write colors
 * straight onto the given views.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpHotNewsRecyclerAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.ShpViewPager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.uimodel.MNCCustomCategoryStyle

class ShpFlagshipThemeDarkBackground(
    context: Context,
    @ColorInt themeColor: Int
) : ShpFlagshipTheme(
    context, themeColor,
    0
) {

    /**
     * Chosen once when the object is built: night mode gives shpTextPrimary, otherwise themeColor,
     * so a later mode change needs a new instance.
     */
    @get:ColorInt
    override val textOnColor: Int = if (ShpSystemUiUtils.isNightModeActive(context)) {
        context.getStyledAttrs().getColor(R.attr.shpTextPrimary)
    } else {
        themeColor
    }

    override val customCategoryBarStyle: MNCCustomCategoryStyle
        get() {
            val customMNCStyleBuilder = MNCCustomCategoryStyle.Builder()
            // The same start and end color gives a solid bar in themeColor.
            customMNCStyleBuilder.setGradientColorStart(themeColor)
            customMNCStyleBuilder.setGradientColorEnd(themeColor)
            customMNCStyleBuilder.setTextColor(FlagshipThemeUtils.TOOLBAR_TITLE)
            return customMNCStyleBuilder.build()
        }

    override fun setCollapsingToolbarLayout(collapsingToolbarLayout: CollapsingToolbarLayout) {
        if (ShpSystemUiUtils.isNightModeActive(context)) {
            setCollapsingToolbarNightMode(collapsingToolbarLayout)
            // The early return keeps the day colors below from overwriting the night ones.
            return
        }
        collapsingToolbarLayout.setContentScrimColor(themeColor)
        collapsingToolbarLayout.setStatusBarScrimColor(themeColor)
        collapsingToolbarLayout.setCollapsedTitleTextColor(FlagshipThemeUtils.TOOLBAR_TITLE)
    }

    override fun setPromotionViewHolder(viewHolder: ShpHotNewsRecyclerAdapter.PromotionViewHolder) {
        viewHolder.title.setBackgroundColor(themeColor)
        viewHolder.title.setTextColor(FlagshipThemeUtils.TOOLBAR_TITLE)

        viewHolder.description.setBackgroundColor(themeColor)
        viewHolder.description.setTextColor(FlagshipThemeUtils.TOOLBAR_TITLE)
    }

    override fun setRegisterViewHolder(viewHolder: ShpHotNewsRecyclerAdapter.RegisterViewHolder) {
        val drawableBuilder = ShpRippleDrawableCompat.Property.Builder()
        // The pressed state is derived from themeColor via lightenOrDarken, and the corners use a
        // 3 dp radius.
        val drawableProperty = drawableBuilder.normalColor(themeColor)
                .pressColor(ShpColorUtils.lightenOrDarken(themeColor))
                .radius(getDp(3))
                .build()

        viewHolder.register.background = ShpRippleDrawableCompat.create(drawableProperty)
    }

    override fun setTabLayout(tabLayout: TabLayout) {
        tabLayout.setTabTextColors(textOffColor, textOnColor)
        // The indicator stays themeColor in both modes; only the text colors vary.
        tabLayout.setSelectedTabIndicatorColor(themeColor)
    }

    override fun setToolbar(toolbar: Toolbar) {
        // Toolbar title and icons get TOOLBAR_TITLE whether or not night mode is active.
        setToolbar(toolbar, FlagshipThemeUtils.TOOLBAR_TITLE)
    }

    override fun setViewPager(viewPager: ShpViewPager) {
        viewPager.setIndicatorColor(themeColor, Color.TRANSPARENT)
    }
}

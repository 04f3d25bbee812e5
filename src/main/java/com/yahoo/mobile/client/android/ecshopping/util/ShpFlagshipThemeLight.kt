/*
 * Theme variant with style value 2 that draws text and controls in TEXT_BLACK rather than on-color
 * text. Wherever themeColor is almost white, it falls back to a black border or to textOnColor,
 * and the register button ignores themeColor entirely. Night mode reverses the selected text
 * choice of the other variants and switches both toolbars to fixed colors. The category bar style
 * is rebuilt on each read.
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
import kotlin.math.roundToInt

class ShpFlagshipThemeLight(
        context: Context,
        @ColorInt themeColor: Int
) : ShpFlagshipTheme(
        context, themeColor,
        2
) {

    @get:ColorInt
    override val textOnColor: Int = if (ShpSystemUiUtils.isNightModeActive(context)) {
        themeColor
    } else {
        context.getStyledAttrs().getColor(R.attr.shpTextPrimary)
    }

    override val customCategoryBarStyle: MNCCustomCategoryStyle
        get() {
            val customMNCStyleBuilder = MNCCustomCategoryStyle.Builder()
            customMNCStyleBuilder.setGradientColorStart(themeColor)
            customMNCStyleBuilder.setGradientColorEnd(themeColor)
            customMNCStyleBuilder.setTextColor(FlagshipThemeUtils.TEXT_BLACK)
            // For an almost-white bar a black border is added, 2 dp rounded to whole pixels, so a
            // value of 5.25 gives 5.
            if (ShpColorUtils.isAlmostWhite(themeColor)) {
                customMNCStyleBuilder.setBorderColor(FlagshipThemeUtils.TEXT_BLACK)
                customMNCStyleBuilder.setBorderWidthInPx(getDp(2).roundToInt())
            }
            return customMNCStyleBuilder.build()
        }

    override fun setCollapsingToolbarLayout(collapsingToolbarLayout: CollapsingToolbarLayout) {
        if (ShpSystemUiUtils.isNightModeActive(context)) {
            setCollapsingToolbarNightMode(collapsingToolbarLayout)
            return
        }
        collapsingToolbarLayout.setContentScrimColor(themeColor)
        collapsingToolbarLayout.setStatusBarScrimColor(themeColor)
        // In day mode the collapsed title is TEXT_BLACK rather than TOOLBAR_TITLE.
        collapsingToolbarLayout.setCollapsedTitleTextColor(FlagshipThemeUtils.TEXT_BLACK)
    }

    /**
     * Title and description sit on themeColor, in TEXT_BLACK and TEXT_GRAY_DARK.
     */
    override fun setPromotionViewHolder(viewHolder: ShpHotNewsRecyclerAdapter.PromotionViewHolder) {
        viewHolder.title.setBackgroundColor(themeColor)
        viewHolder.title.setTextColor(FlagshipThemeUtils.TEXT_BLACK)

        viewHolder.description.setBackgroundColor(themeColor)
        viewHolder.description.setTextColor(FlagshipThemeUtils.TEXT_GRAY_DARK)
    }

    override fun setRegisterViewHolder(viewHolder: ShpHotNewsRecyclerAdapter.RegisterViewHolder) {
        val drawableBuilder = ShpRippleDrawableCompat.Property.Builder()
        // The button is always black, with the pressed color derived from TEXT_BLACK, whatever
        // themeColor is.
        val drawableProperty = drawableBuilder.normalColor(FlagshipThemeUtils.TEXT_BLACK)
                .pressColor(ShpColorUtils.lightenOrDarken(FlagshipThemeUtils.TEXT_BLACK))
                .radius(getDp(3))
                .build()

        viewHolder.register.background = ShpRippleDrawableCompat.create(drawableProperty)
    }

    override fun setTabLayout(tabLayout: TabLayout) {
        tabLayout.setTabTextColors(textOffColor, textOnColor)
        // An almost-white theme uses textOnColor for the indicator. That is shpTextPrimary by day,
        // but in night mode it is themeColor again.
        if (ShpColorUtils.isAlmostWhite(themeColor)) {
            tabLayout.setSelectedTabIndicatorColor(textOnColor)
        } else {
            tabLayout.setSelectedTabIndicatorColor(themeColor)
        }
    }

    override fun setToolbar(toolbar: Toolbar) {
        // Night mode tints title and icons TOOLBAR_TITLE and returns; otherwise they get
        // TEXT_BLACK.
        if (ShpSystemUiUtils.isNightModeActive(context)) {
            setToolbar(toolbar, FlagshipThemeUtils.TOOLBAR_TITLE)
            return
        }
        setToolbar(toolbar, FlagshipThemeUtils.TEXT_BLACK)
    }

    override fun setViewPager(viewPager: ShpViewPager) {
        // Same rule as the tab indicator: an almost-white themeColor is swapped for textOnColor.
        if (ShpColorUtils.isAlmostWhite(themeColor)) {
            viewPager.setIndicatorColor(textOnColor, Color.TRANSPARENT)
        } else {
            viewPager.setIndicatorColor(themeColor, Color.TRANSPARENT)
        }
    }
}

/*
 * Configures the shopping section's toolbar and app bar by giving theme-derived resources to the
 * shared action bar controller base class. createActionBarStyleAttributes builds the style set of
 * drawables and colours. createInitialState reads icons, tints and colours from
 * actionBarStyleAttrs instead of resolving them again. Colours are read from the activity's
 * current theme, so they follow its day or night styling.
 */
package com.yahoo.mobile.client.android.ecshopping.controller.impl

import android.graphics.drawable.Drawable

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.android.material.appbar.AppBarLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.util.ShpSystemUiUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarControllerState
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarStyleAttributes
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ECSuperActionBarController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class ShpActionBarController(
    private val activity: AppCompatActivity,
    appBarLayout: AppBarLayout,
    toolbar: Toolbar,
) : ECSuperActionBarController(activity, appBarLayout, toolbar, null, null) {

    /**
     * Status bar icons use the light appearance only when night mode is off, and the status bar
     * colour comes from the theme's statusBarColor attribute. The hamburger drawable is set as the
     * home-as-up indicator, while appBarLayoutBackgroundDrawable is passed through from the style
     * attributes unchanged.
     */
    override fun createInitialState(): ActionBarControllerState {
        return ActionBarControllerState(
            isAppearanceLightStatusBars = !ShpSystemUiUtils.isNightModeActive(activity),
            statusBarColor = getStyledAttrs(activity).getColor(android.R.attr.statusBarColor),
            displayShowTitleEnabled = true,
            actionBarShadowEnabled = true,
            displayHomeAsUpEnabled = true,
            homeAsUpIndicator = drawable(actionBarStyleAttrs.iconHamburgerRes, activity),
            homeAsUpIndicatorTint = actionBarStyleAttrs.iconHamburgerTint,
            actionBarBackgroundDrawable = drawable(actionBarStyleAttrs.backgroundRes, activity),
            toolbarTitleTextColor = actionBarStyleAttrs.titleColor,
            toolbarCollapseIcon = drawable(actionBarStyleAttrs.iconCollapseRes, activity),
            toolbarCollapseIconTint = actionBarStyleAttrs.iconCollapseTint,
            appBarLayoutBackgroundDrawable = actionBarStyleAttrs.appBarLayoutBackgroundDrawable
        )
    }

    /**
     * The hamburger and collapse icons share the shpIconHighlightAlt tint, and each getStyledAttrs
     * call resolves against the activity's theme at the time of the call.
     */
    override fun createActionBarStyleAttributes(): ActionBarStyleAttributes {
        return ActionBarStyleAttributes(
            backgroundRes = R.drawable.shp_toolbar_bg,
            iconHamburgerRes = R.drawable.shp_ic_hamburger_daynight,
            iconHamburgerTint = getStyledAttrs(activity).getColor(R.attr.shpIconHighlightAlt),
            iconCollapseRes = R.drawable.shp_ic_back_white,
            iconCollapseTint = getStyledAttrs(activity).getColor(R.attr.shpIconHighlightAlt),
            titleColor = getStyledAttrs(activity).getColor(R.attr.shpTextPrimary),
            actionBarBackgroundDrawable = createDefaultActionBarDrawable(),
            appBarLayoutBackgroundDrawable = createDefaultActionBarDrawable()
        )
    }

    /**
     * Called once for each background slot in createActionBarStyleAttributes, and uses the same
     * shp_toolbar_bg resource as backgroundRes.
     */
    private fun createDefaultActionBarDrawable(): Drawable =
        drawable(R.drawable.shp_toolbar_bg, activity)
}

/*
 * Sets up a blue-gradient action bar for the sto screens on top of ECSuperActionBarController. The
 * base class gets its style attributes from createActionBarStyleAttributes and its starting state
 * from createInitialState. createInitialState reads those attributes back through
 * actionBarStyleAttrs, so the two must stay consistent. initialize lets the base class do its
 * setup first and then reapplies theme styles to the search box and the search menu items.
 */
package com.yahoo.mobile.client.android.ecstore.controller.impl

import android.graphics.drawable.Drawable
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.ui.StoSearchBoxLayout
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarControllerState
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarStyleAttributes
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ECSuperActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.searchview.SearchViewController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

/**
 * searchBox and searchViewController are kept only so initialize can restyle them; the two
 * trailing base-class arguments are passed as null.
 */
class StoActionBarController(
    private val activity: AppCompatActivity,
    appBarLayout: AppBarLayout,
    toolbar: Toolbar,
    private val searchBox: StoSearchBoxLayout,
    private val searchViewController: SearchViewController
) : ECSuperActionBarController(activity, appBarLayout, toolbar, null, null) {

    /**
     * The hamburger icon and the title are white, and the collapse icon tint comes from the theme
     * attribute ecsuperUpArrowTint. createDefaultActionBarDrawable is called once for each of the
     * two background slots.
     */
    override fun createActionBarStyleAttributes(): ActionBarStyleAttributes =
        ActionBarStyleAttributes(
            backgroundRes = R.drawable.sto_blue_gradient_bg,
            iconHamburgerRes = R.drawable.sto_ic_sidebar,
            iconHamburgerTint = color(R.color.sto_white),
            iconCollapseRes = R.drawable.ecsuper_ic_back,
            iconCollapseTint = activity.getStyledAttrs()
                .getColor(R.attr.ecsuperUpArrowTint),
            titleColor = color(R.color.sto_white),
            actionBarBackgroundDrawable = createDefaultActionBarDrawable(),
            appBarLayoutBackgroundDrawable = createDefaultActionBarDrawable()
        )

    /**
     * The title, the up button and the custom view are all enabled, and the hamburger icon serves
     * as the up indicator. Icons are loaded from the resource ids stored in actionBarStyleAttrs.
     * The app bar background reuses the drawable already held there.
     */
    override fun createInitialState(): ActionBarControllerState =
        ActionBarControllerState(
            displayShowTitleEnabled = true,
            displayHomeAsUpEnabled = true,
            displayShowCustomEnabled = true,

            homeAsUpIndicator = drawable(actionBarStyleAttrs.iconHamburgerRes, activity),
            homeAsUpIndicatorTint = actionBarStyleAttrs.iconHamburgerTint,
            actionBarBackgroundDrawable = drawable(actionBarStyleAttrs.backgroundRes, activity),

            toolbarTitleTextColor = actionBarStyleAttrs.titleColor,
            toolbarCollapseIcon = drawable(actionBarStyleAttrs.iconCollapseRes, activity),
            toolbarCollapseIconTint = actionBarStyleAttrs.iconCollapseTint,

            appBarLayoutBackgroundDrawable = actionBarStyleAttrs.appBarLayoutBackgroundDrawable
        )

    override fun initialize() {
        // The base class finishes its setup first, and the restyling below is applied after it.
        super.initialize()

        // Reapply theme styles to the search box and its menu items
        searchBox.resetThemeStyle()
        searchViewController.resetMenuItemThemeStyle()
    }

    /**
     * This uses the same gradient resource as backgroundRes, resolved against the activity.
     */
    private fun createDefaultActionBarDrawable(): Drawable {
        return drawable(R.drawable.sto_blue_gradient_bg, activity)
    }
}

/*
 * Web page fragment for the night-time sales page, with a black action bar and a share menu item.
 * url picks the expanded-time variant only on non-release builds with the preference on. The menu
 * provider is added when the view is created, removed when the view is destroyed, and toggled as
 * the fragment is hidden or shown.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpShareManager
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

@StabilityInferred(parameters = 1)
class ShpNightTimeSalesFragment : ShpWebPageFragment() {

    /**
     * This getter is evaluated on every read, so a preference change applies to the next read.
     */
    override val url: String
        get() {
        return if (ECSuperEnvironment.buildType.isNotRelease() &&
            ShpPreferenceUtils.isNightTimeSalesExpandTimeEnabled
        ) {
            ShpEndpointManager.getNightTimeSalesUrl(true)
        } else {
            ShpEndpointManager.getNightTimeSalesUrl(false)
        }
    }

    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            // Inflates only when the menu has no visible items, so a repeated onCreateMenu call
            // does not add a second share item.
            if (!menu.hasVisibleItems()) {
                menuInflater.inflate(R.menu.shp_menu_share_white, menu)
            }
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            // Returns false for any other item so other handlers can still process it.
            if (menuItem.itemId == R.id.mi_share) {
                ShpShareManager.shareNightTimeSalesPage(requireActivity())
                return true
            }
            return false
        }
    }

    private fun toggleMenuUI(isEnabled: Boolean) {
        if (isEnabled) {
            // Tied to viewLifecycleOwner, the menu is shown only while the view is at least
            // STARTED and is dropped when the view is destroyed; requireActivity throws if the
            // fragment is detached.
            requireActivity().addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.STARTED)
        } else if (!isEnabled) {
            requireActivity().removeMenuProvider(menuProvider)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = string(R.string.shp_night_time_sales)
    }

    override fun onAdjustActionBarStyle() {
        super.onAdjustActionBarStyle()
        requireActivity().findActionBarController()?.apply {
            // A black bar with light tint and title colors.
            applyChanges {
                homeAsUpIndicatorTint =
                    color(com.yahoo.mobile.client.android.libs.ecmix.base.R.color.ecsuper_fuji_marshmallow)
                actionBarBackgroundDrawable = ColorDrawable(Color.BLACK)
                toolbarTitleTextColor = color(
                    com.yahoo.mobile.client.android.libs.ecmix.base.R.color.ecsuper_fuji_grey_hair
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toggleMenuUI(true)
    }

    override fun onDestroyView() {
        // Removed before super.onDestroyView, while the activity is still reachable through
        // requireActivity.
        toggleMenuUI(false)
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): ShpNightTimeSalesFragment =
            ShpNightTimeSalesFragment().also {
                // Kept in arguments, so the flag survives recreation along with the fragment.
                it.arguments = bundleOf("black_status_bar" to true)
            }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Skipped when isValid() is false; otherwise isHidden, already updated by super, decides
        // whether to add or remove the menu.
        if (isValid()) {
            toggleMenuUI(!isHidden)
        }
    }
}

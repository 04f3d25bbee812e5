/*
 * Shows the VVIP status web page in a web page fragment, titles its toolbar, turns off the search
 * menu and logs screen views through the view model's tracker. Once the view exists it attaches a
 * MenuProvider, and removes or re-adds it as the fragment is hidden or shown. The customer service
 * menu item appears only when ShpVvipUtils.isVVIPLastQuarter() is true and a dialer activity
 * exists.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.viewmodel.ShpMyAccountVvipStatusViewModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpAppLauncher
import com.yahoo.mobile.client.android.ecshopping.util.ShpVvipUtils
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid

class ShpMyAccountVvipStatusFragment : ShpWebPageFragment() {
    override val url: String
        get() = ShpEndpointManager.vvipStatusUrl

    private val viewModel: ShpMyAccountVvipStatusViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = resources.getString(R.string.shp_vvip_member_plan)
        setEnableSearchMenu(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (isValid()) {
            // The negated hidden flag removes the menu while hidden; showing again re-adds it
            // bound to the current view lifecycle.
            toggleMenuProvider(isEnabled = !isHidden)
        }
    }

    override fun onLogScreen(triggerFrom: String)  {
        viewModel.tracker.logScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toggleMenuProvider(isEnabled = true)
    }

    private fun toggleMenuProvider(isEnabled: Boolean) {
        if (isEnabled) {
            // Tying the provider to viewLifecycleOwner at RESUMED shows its items only while the
            // view is resumed and drops them when the view is destroyed.
            requireActivity().addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
        } else if (!isEnabled) {
            requireActivity().removeMenuProvider(menuProvider)
        }
    }

    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.shp_menu_fragment_myaccount_vvip_status, menu)
        }

        override fun onPrepareMenu(menu: Menu) {
            menu.findItem(R.id.menu_customer_service).apply {
                // Visibility is recomputed each time the menu is prepared, so it follows the
                // current quarter check and dialer availability.
                val shouldShowMenu = ShpVvipUtils.isVVIPLastQuarter() && ShpAppLauncher.hasActivityHandleDialer(requireContext())
                this.isVisible = shouldShowMenu
                // If the item has no action view, the ?. call skips setting a listener and the
                // item offers no dial action.
                this.actionView?.setOnClickListener {
                    ShpAppLauncher.launchDialerWithPhoneNumber(this@ShpMyAccountVvipStatusFragment, CUSTOMER_SERVICE_HOTLINE)
                }
            }
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            // Returning false leaves item selection to other handlers.
            return false
        }
    }

    companion object {
        private const val CUSTOMER_SERVICE_HOTLINE = "0212345678"

        fun newInstance(): ShpMyAccountVvipStatusFragment {
            return ShpMyAccountVvipStatusFragment()
        }
    }
}

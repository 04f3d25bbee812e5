/*
 * Shows the address management web page with a shopping property query and logs its screen through
 * the view model's tracker. On back it closes itself while the page is still on that address.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.ui.addressManagement.viewmodel.ShpAddressManagementViewModel
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class ShpAddressManagementFragment : ShpWebPageFragment() {

    override val url: String
        get() {
        // Non-release builds additionally request app version 2 of the page
        return if (!ECSuperEnvironment.buildType.isRelease()) {
            ShpEndpointManager.addressManagerUrl + "?property=shopping&appVer=2"
        } else {
            ShpEndpointManager.addressManagerUrl + "?property=shopping"
        }
    }

    /**
     * Runs the base back handling first. It then pops this fragment and reports the back press as
     * handled only when the web view's current URL contains the address manager URL; otherwise it
     * returns false.
     */
    override fun onGoBack(): Boolean {
        super.onGoBack()
        webView?.let {
            if (it.url?.contains(ShpEndpointManager.addressManagerUrl) == true) {
                findNavigationController()?.popFragment()
                return true
            }
        }
        return false
    }

    private val viewModel: ShpAddressManagementViewModel by viewModels()

    override fun onLogScreen(triggerFrom: String) {
        viewModel.tracker.logScreen()
    }

    companion object {
        fun newInstance() = ShpAddressManagementFragment()
    }
}

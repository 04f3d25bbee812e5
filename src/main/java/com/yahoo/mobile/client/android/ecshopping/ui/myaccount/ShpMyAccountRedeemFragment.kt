/*
 * Shows the account redeem web page in the shared web-page fragment, supplying its address from
 * ShpEndpointManager, a toolbar title on creation, and screen logging through a fragment-scoped
 * view model's tracker.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import android.os.Bundle
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.viewmodel.ShpMyAccountRedeemViewModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Displays the web page, which allow user to redeem rewards
 */
class ShpMyAccountRedeemFragment : ShpWebPageFragment() {

    /**
     * Built lazily by viewModels() the first time onLogScreen reads it.
     */
    private val viewModel: ShpMyAccountRedeemViewModel by viewModels()

    /**
     * A getter, so the endpoint is read on each access.
     */
    override val url: String
        get() = ShpEndpointManager.accountRedeemUrl

    /**
     * triggerFrom is ignored, so every trigger logs the same screen.
     */
    override fun onLogScreen(triggerFrom: String) {
        viewModel.tracker.logScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.toolbarTitle = string(R.string.shp_redeem)
    }

    companion object {
        /**
         * @return A new instance of fragment [ShpMyAccountRedeemFragment]
         */
        fun newInstance() = ShpMyAccountRedeemFragment()
    }
}

/*
 * Shows the account rewards web page in the shared web-page fragment, built like the redeem
 * screen: the address comes from ShpEndpointManager, the toolbar title is read from resources on
 * creation, and screen logging goes to a view model's tracker.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import android.os.Bundle
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.viewmodel.ShpMyAccountRewardViewModel

/**
 * Displays the web page, which allow user to check the rewards
 */
class ShpMyAccountRewardFragment : ShpWebPageFragment() {

    /**
     * Created lazily on first access and scoped to this fragment.
     */
    private val viewModel: ShpMyAccountRewardViewModel by viewModels()

    override val url: String
        get() = ShpEndpointManager.accountRewardUrl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = resources.getString(R.string.shp_reward)
    }

    /**
     * triggerFrom is not used; each call logs the same screen.
     */
    override fun onLogScreen(triggerFrom: String) {
        viewModel.tracker.logScreen()
    }

    companion object {
        /**
         * @return A new instance of fragment [ShpMyAccountRewardFragment]
         */
        fun newInstance(): ShpMyAccountRewardFragment {
            return ShpMyAccountRewardFragment()
        }
    }
}

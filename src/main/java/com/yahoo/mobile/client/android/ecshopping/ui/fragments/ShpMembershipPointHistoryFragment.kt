/*
 * Web page fragment for the membership point history URL. It sets a fixed toolbar title from
 * R.string.shp_kimochi and hands screen logging to its view model's tracker.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.viewmodel.ShpMembershipPointHistoryViewModel

@StabilityInferred(parameters = 0)
class ShpMembershipPointHistoryFragment : ShpWebPageFragment() {

    /**
     * Scoped to this fragment and created lazily on first access, which is in onLogScreen here.
     */
    private val viewModel: ShpMembershipPointHistoryViewModel by viewModels()

    override val url: String
        get() {
        return ShpEndpointManager.membershipPointHistoryUrl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = getString(R.string.shp_kimochi)
    }

    /**
     * Ignores triggerFrom; every call logs the same screen through the tracker.
     */
    override fun onLogScreen(triggerFrom: String) {
        viewModel.tracker.logScreen()
    }

    companion object {
        fun newInstance(): ShpMembershipPointHistoryFragment {
            // Unlike the other web page fragments here, it sets no arguments.
            return ShpMembershipPointHistoryFragment()
        }
    }
}

/*
 * Maps a tab id string to a new instance of that tab's root fragment, with one case per ShpMainTab
 * entry.
 */
package com.yahoo.mobile.client.android.ecshopping.tabbar

import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecshopping.ui.dailydeals.ShpDealsRootFragment
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.ShpDiscoveryStreamFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpCartListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.maincluster.ShpMainClusterFragment
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.ShpMyAccountFragment
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabFragmentFactory

class ShpTabFragmentFactory : TabFragmentFactory {
    override fun createFragment(id: String): Fragment {
        // Each call builds a fresh fragment, so repeated calls never share an instance. Any id
        // outside the five tabId strings throws IllegalStateException instead of falling back to a
        // default tab.
        return when (id) {
            ShpMainTab.DiscoveryStream.tabId -> ShpDiscoveryStreamFragment.newInstance()
            ShpMainTab.DailyDeals.tabId -> ShpDealsRootFragment.newInstance()
            ShpMainTab.Cluster.tabId -> ShpMainClusterFragment.newInstance()
            ShpMainTab.ShoppingCart.tabId -> ShpCartListFragment.newInstance()
            ShpMainTab.MyAccount.tabId -> ShpMyAccountFragment.newInstance()
            else -> throw IllegalStateException("Unsupported id: $id")
        }
    }
}

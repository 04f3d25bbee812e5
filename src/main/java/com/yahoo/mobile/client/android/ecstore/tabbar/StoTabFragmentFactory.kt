/*
 * Maps each of the five `StoMainTab` ids to a new fragment for that tab. Shopping cart and my
 * account are built through `newInstance`, and the other three through their constructors. Any
 * other id throws `IllegalStateException`, so a tab added to `StoMainTab` must also be added here.
 */
package com.yahoo.mobile.client.android.ecstore.tabbar

import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecstore.models.StoMainTab
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoChatFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoDiscoveryTabFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoMyAccountFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoMyFavoriteTabFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoShoppingCartFragment
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabFragmentFactory

class StoTabFragmentFactory : TabFragmentFactory {

    override fun createFragment(id: String): Fragment {
        return when (id) {
            StoMainTab.DiscoveryStream.tabId -> {
                StoDiscoveryTabFragment()
            }
            StoMainTab.MyFavorite.tabId -> {
                StoMyFavoriteTabFragment()
            }
            StoMainTab.Chat.tabId -> {
                StoChatFragment()
            }
            StoMainTab.ShoppingCart.tabId -> {
                StoShoppingCartFragment.newInstance()
            }
            StoMainTab.MyAccount.tabId -> {
                StoMyAccountFragment.newInstance()
            }
            else -> {
                throw IllegalStateException("Unsupported id: $id")
            }
        }
    }
}

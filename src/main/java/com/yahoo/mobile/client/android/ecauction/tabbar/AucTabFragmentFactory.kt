/*
 * Maps each of five tab id strings to a fresh content fragment; any other id throws
 * IllegalStateException. The same five ids appear in AucTabIdConverter, so a new tab needs a
 * branch in both.
 */
package com.yahoo.mobile.client.android.ecauction.tabbar

import androidx.annotation.Keep
import androidx.fragment.app.Fragment

import com.yahoo.mobile.client.android.ecauction.fragments.AucCartListFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucChannelListFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucLandingPageFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucMainFavoritesFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyAccountFragment
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabFragmentFactory

@Keep
class AucTabFragmentFactory : TabFragmentFactory {
    override fun createFragment(id: String): Fragment {
        return when (id) {
            "tab_myaccount" -> AucMyAccountFragment.newInstance()
            "tab_cart" -> AucCartListFragment.newInstance()
            "tab_chat" -> AucChannelListFragment.newInstance()
            "tab_favorites" -> AucMainFavoritesFragment.newInstance()
            "tab_feeds" -> AucLandingPageFragment.newInstance()

            else -> throw IllegalStateException("Unsupported id: $id")
        }
    }
}

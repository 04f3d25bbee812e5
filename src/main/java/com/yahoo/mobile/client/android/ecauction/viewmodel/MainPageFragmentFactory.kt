/*
 * Supplies the booth main page fragment to an ECSuperFragmentStateAdapter.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.fragments.AucBoothMainPageFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.ui.viewpager.ECSuperFragmentStateAdapter

class MainPageFragmentFactory : ECSuperFragmentStateAdapter.FragmentFactory {
    /**
     * Returns a new AucBoothMainPageFragment on every call, with no arguments.
     */
    override fun create(): ECSuperFragment =
        AucBoothMainPageFragment()
}

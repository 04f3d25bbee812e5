/*
 * Creates a ShpTabContainerFragment for any tab id, passing that id and the ShpTabFragmentFactory
 * class without checking the id first.
 */
package com.yahoo.mobile.client.android.ecshopping.tabbar

import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpTabContainerFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperTabContainerFragment
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabContainerFragmentFactory

class ShpTabContainerFragmentFactory : TabContainerFragmentFactory {
    override fun create(tabId: String): ECSuperTabContainerFragment {
        return ShpTabContainerFragment.newInstance(tabId, ShpTabFragmentFactory::class.java)
    }
}

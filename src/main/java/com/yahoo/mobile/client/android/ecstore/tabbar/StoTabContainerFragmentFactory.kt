/*
 * Creates the container fragment for a tab id. The container receives the tab id and the
 * `StoTabFragmentFactory` class, which it can use to build the tab's content.
 */
package com.yahoo.mobile.client.android.ecstore.tabbar

import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoTabContainerFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperTabContainerFragment
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabContainerFragmentFactory

class StoTabContainerFragmentFactory : TabContainerFragmentFactory {

    override fun create(tabId: String): ECSuperTabContainerFragment {
        return StoTabContainerFragment.newInstance(tabId, StoTabFragmentFactory::class.java)
    }
}

/*
 * Builds a tab container for the given tab id, handing over AucTabFragmentFactory as a Class
 * object rather than an instance.
 */
package com.yahoo.mobile.client.android.ecauction.tabbar

import com.yahoo.mobile.client.android.ecauction.fragments.AucTabContainerFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperTabContainerFragment
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabContainerFragmentFactory

class AucTabContainerFragmentFactory : TabContainerFragmentFactory {
    override fun create(tabId: String): ECSuperTabContainerFragment {
        return AucTabContainerFragment.newInstance(tabId, AucTabFragmentFactory::class.java)
    }
}

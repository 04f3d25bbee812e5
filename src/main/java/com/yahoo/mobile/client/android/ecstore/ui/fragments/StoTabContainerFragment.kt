/*
 * Supplies a tab container fragment whose only addition to ECSuperTabContainerFragment is a
 * factory that stores the tab id and the tab fragment factory class as its arguments.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperTabContainerFragment
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabFragmentFactory

class StoTabContainerFragment: ECSuperTabContainerFragment() {
    companion object {
        fun newInstance(tabId: String, factoryClass: Class<out TabFragmentFactory>): StoTabContainerFragment {
            return StoTabContainerFragment().apply {
                arguments = createArguments(tabId, factoryClass)
            }
        }
    }
}

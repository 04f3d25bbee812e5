/*
 * Builds a tab's container fragment from its tab id string.
 */
package com.yahoo.mobile.client.android.libs.ecmix.tabbar

import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperTabContainerFragment

interface TabContainerFragmentFactory {

    fun create(tabId: String): ECSuperTabContainerFragment
}

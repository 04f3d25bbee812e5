/*
 * Function object that shows a given cart item count as the badge on a menu action layout.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperMenuActionLayout

internal class AucItemPageContainerFragmentV2CartBadgeHandler(
    private val menuActionLayout: ECSuperMenuActionLayout
) : (Int?) -> Unit {
    override fun invoke(count: Int?) {
        menuActionLayout.setBadgeCount(count!!, true)
    }
}

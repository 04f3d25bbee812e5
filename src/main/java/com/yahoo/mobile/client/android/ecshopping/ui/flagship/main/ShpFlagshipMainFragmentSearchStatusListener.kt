package com.yahoo.mobile.client.android.ecshopping.ui.flagship.main

import android.view.Menu
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.ShpFlagshipProductListFragment
import com.yahoo.mobile.client.android.monocle.model.MNCSearchViewStatus
import com.yahoo.mobile.client.android.monocle.view.MNCSearchView

/**
 * Retrieves the status of monocle's [MNCSearchView] in order to update the visibility of
 * menu items accordingly. Menu items are shown only while the status is Title.
 */
class ShpFlagshipMainFragmentSearchStatusListener(
    private val menu: Menu,
    private val fragment: ShpFlagshipMainFragment
) : MNCSearchView.IMNCSearchViewStatusListener {

    override fun onStatusChanged(status: MNCSearchViewStatus) {
        val isTitle = status == MNCSearchViewStatus.Title
        // Every other item is shown in Title status and hidden in any other status.
        for (i in 0 until menu.size()) {
            // The search menu item itself is left as it is.
            if (menu.getItem(i).itemId != R.id.menu_flagship_search) {
                menu.getItem(i).isVisible = isTitle
            }
        }
        // In Title status, the filter item is set after the loop and shows only when the current
        // tab is the product list.
        if (isTitle) {
            // Skipped when the fragment has no filter item.
            fragment.filterMenuItem?.let {
                it.isVisible = fragment.getCurrentTabFragment() is ShpFlagshipProductListFragment
            }
        }
    }
}

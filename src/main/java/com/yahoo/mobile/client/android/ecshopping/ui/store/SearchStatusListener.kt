/*
 * Reacts to search view status changes by toggling options menu visibility. Every item except the
 * search item follows whether the status is Title. In the Title state, the fragment's filter item
 * is then narrowed further.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store

import android.view.Menu

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.monocle.model.MNCSearchViewStatus
import com.yahoo.mobile.client.android.monocle.view.MNCSearchView

/**
 * Shows the menu items other than search only while the search view is in its title state.
 */
class SearchStatusListener(
    private val menu: Menu,
    private val fragment: ShpStoreMainPageFragment
) : MNCSearchView.IMNCSearchViewStatusListener {
    override fun onStatusChanged(status: MNCSearchViewStatus) {
        val isTitleState = status == MNCSearchViewStatus.Title
        for (i in 0 until menu.size()) {
            // The search item is skipped, so its visibility is never changed here.
            if (menu.getItem(i).itemId != R.id.menu_store_search) {
                menu.getItem(i).isVisible = isTitleState
            }
        }
        // This runs after the loop and overrides the value just set. The filter item is visible
        // only when the current tab is a ShpStoreProductListFragment, and nothing happens if
        // filterMenuItem is null.
        if (isTitleState) {
            fragment.filterMenuItem?.run {
                isVisible = fragment.currentTabFragment is ShpStoreProductListFragment
            }
        }
    }
}

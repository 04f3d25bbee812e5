package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.view.Menu
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.monocle.model.MNCSearchViewStatus
import com.yahoo.mobile.client.android.monocle.view.MNCSearchView

/**
 * Monitors the search status in flagship store search view.
 */
class StoreSearchStatusListener(private val menu: Menu,
                                private val fragment: ESStoreMainPageFragment) : MNCSearchView.IMNCSearchViewStatusListener {

    override fun onStatusChanged(status: MNCSearchViewStatus) {
        // set other menu visible only in Title status.
        val shouldVisible: Boolean = (status == MNCSearchViewStatus.Title)
        (0 until menu.size()).asSequence()
                .filterNot { R.id.menu_store_search == menu.getItem(it).itemId }
                .forEach { menu.getItem(it).isVisible = shouldVisible }
        // the filter item is only shown on the product list tab
        if (shouldVisible) {
            // This runs after the loop has just made the filter item visible, so its visibility is
            // narrowed here to the product list tab.
            fragment.filterMenuItem?.isVisible = fragment.getCurrentTabFragment() is ESStoreProductListFragment
        }
    }
}

/*
 * Shows or hides toolbar menu items as the search view changes state. Every item except the search
 * item is visible only while the status is Title, and the search item itself is never changed
 * here.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship

import android.view.Menu
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.monocle.model.MNCSearchViewStatus
import com.yahoo.mobile.client.android.monocle.view.MNCSearchView

internal class FlagshipSearchStatusListener(
    private val menu: Menu,
    private val fragment: ECFlagshipStoreMainFragment
) : MNCSearchView.IMNCSearchViewStatusListener {
    override fun onStatusChanged(status: MNCSearchViewStatus) {
        val isTitle = status == MNCSearchViewStatus.Title
        for (i in 0 until menu.size()) {
            if (menu.getItem(i).itemId != R.id.menu_flagship_search) {
                menu.getItem(i).isVisible = isTitle
            }
        }

        // In Title state the filter item is then shown only when the current tab is the product
        // list fragment. A null filterMenuItem is skipped.
        if (isTitle) {
            fragment.filterMenuItem?.isVisible =
                fragment.getCurrentTabFragment() is ECFlagshipStoreProductListFragment
        }
    }
}

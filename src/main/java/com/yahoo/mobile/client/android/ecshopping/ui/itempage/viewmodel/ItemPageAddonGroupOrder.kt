/*
 * Comparator that sorts addon products by groupId in ascending order.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddonProduct

internal object ItemPageAddonGroupOrder : (ItemPageAddonProduct, ItemPageAddonProduct) -> Int {

    override fun invoke(o1: ItemPageAddonProduct, o2: ItemPageAddonProduct): Int {
        // For example, group 2 against group 5 gives -3, so group 2 comes first, and equal groups
        // give 0.
        return o1.groupId - o2.groupId
    }
}

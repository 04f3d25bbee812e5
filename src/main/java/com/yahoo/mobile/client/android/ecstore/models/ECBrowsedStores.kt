/*
 * Keeps a browsed-store history capped by KEEP_SIZE through StoBrowsedHistory, identifying stores
 * by storeId and grouping them by whether they are open.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.ecstore.collection.StoBrowsedHistory

private const val KEEP_SIZE = 20

class ECBrowsedStores : StoBrowsedHistory<ECStore>(KEEP_SIZE) {

    override fun groupByOnlineStatus(items: List<ECStore>): Map<Boolean, List<ECStore>> {
        val groups = mutableMapOf<Boolean, MutableList<ECStore>>()
        for (item in items) {
            // A null isOpen counts as closed, putting the store in the false group.
            groups.getOrPut(item.isOpen ?: false) { mutableListOf() }.add(item)
        }
        return groups
    }

    override fun getId(item: ECStore): String? {
        return item.storeId
    }
}

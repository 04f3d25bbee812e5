/*
 * Keeps a browsed-product history capped by KEEP_SIZE through StoBrowsedHistory, identifying
 * products by productId and splitting them into online and offline groups.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.ecstore.collection.StoBrowsedHistory

private const val KEEP_SIZE = 20

class ECBrowsedProducts : StoBrowsedHistory<ECProduct>(KEEP_SIZE) {

    override fun groupByOnlineStatus(items: List<ECProduct>): Map<Boolean, List<ECProduct>> {
        val groups = mutableMapOf<Boolean, MutableList<ECProduct>>()
        for (item in items) {
            // Status types 1 and 2 count as online
            val statusType = item.productStatusType
            val isOnline = statusType == 1 || statusType == 2
            // Any other or null status goes to the false group; a key appears only when an item
            // lands in it.
            groups.getOrPut(isOnline) { mutableListOf() }.add(item)
        }
        return groups
    }

    override fun getId(item: ECProduct): String? {
        return item.productId
    }
}

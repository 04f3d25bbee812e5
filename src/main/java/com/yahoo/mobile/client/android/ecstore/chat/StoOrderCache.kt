/*
 * Keeps orders in memory by id until clearAll is called.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import com.yahoo.mobile.client.android.ecstore.models.Order

object StoOrderCache {
    /**
     * Setting an existing id replaces the stored order.
     */
    private val orderMap: MutableMap<String, Order> = mutableMapOf()

    fun clearAll() {
        orderMap.clear()
    }

    fun getOrder(id: String): Order? {
        return orderMap[id]
    }

    fun setOrder(id: String, order: Order) {
        orderMap[id] = order
    }
}

/*
 * Holds one page of digger feeds with the stores they reference. Once postProcess runs, each
 * supported feed carries its matching store and unsupported feeds are gone from items.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.libs.ecmix.gson.PostProcessable

data class DiggerFeeds(
    @JvmField val stores: List<ECStore>? = null,
    @JvmField val nextOffset: String? = null,
    @JvmField val totalItems: Int = 0,
    @JvmField val items: MutableList<DiggerFeed>? = null
) : PostProcessable {
    override fun postProcess() {
        if (items.isNullOrEmpty()) return
        val storeMap = HashMap<String, ECStore>()
        // If several stores share an id, the last one in the list wins.
        stores?.forEach { store -> storeMap[store.storeId ?: ""] = store }
        // Attach stores to supported feeds and drop the unsupported ones
        val iterator = items.iterator()
        while (iterator.hasNext()) {
            val feed = iterator.next()
            if (feed.isSupported()) {
                // A feed whose storeId matches no store gets a null store.
                feed.store = storeMap[feed.storeId]
            } else {
                iterator.remove()
            }
        }
    }
}

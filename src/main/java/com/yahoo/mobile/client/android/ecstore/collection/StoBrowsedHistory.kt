/*
 * Keeps a bounded, most-recent-first history of items plus a separate list of offline items, with
 * a set of ids for quick membership checks. Subclasses decide how an item's id is read and how
 * imported items split into online and offline groups. Each change to the history notifies the
 * registered listeners afterwards.
 */
package com.yahoo.mobile.client.android.ecstore.collection

abstract class StoBrowsedHistory<T>(private val maxItemCount: Int) {
    private val mutableItems: MutableList<T> = mutableListOf()
    private val itemIds: MutableSet<String> = mutableSetOf()
    private val mutableOfflineItems: MutableList<T> = mutableListOf()

    private val eventListeners: MutableList<EventListener> = mutableListOf()

    abstract fun getId(item: T): String?

    abstract fun groupByOnlineStatus(newItems: List<T>): Map<Boolean, List<T>>

    fun add(item: T): Boolean {
        val id = getId(item) ?: return false
        // Newest item goes first; the oldest one is dropped once the limit is exceeded
        if (!itemIds.add(id)) {
            // A repeated id moves the item to the front: with [C, B, A] and limit 3, adding B
            // removes it at index 1 and reinserts it, giving [B, C, A] with no trimming; adding a
            // new D gives [D, C, B, A] and then drops A.
            val index = indexOf(id)
            if (index >= 0) mutableItems.removeAt(index)
        }
        mutableItems.add(0, item)
        if (mutableItems.size > maxItemCount) {
            val removedItem = mutableItems.removeAt(mutableItems.lastIndex)
            itemIds.remove(getId(removedItem))
        }
        notifyOnChanged()
        return true
    }

    fun clear() {
        clearCache()
        notifyOnChanged()
    }

    fun import(newItems: List<T>) {
        // Items under the true key become the history and those under false become offline items;
        // the import replaces all previous content and is not trimmed to maxItemCount.
        val map = groupByOnlineStatus(newItems)
        val items = map[true] ?: listOf()
        val offlineItems = map[false] ?: listOf()
        clearCache()
        mutableItems.addAll(items)
        itemIds.addAll(items.mapNotNull { getId(it) })
        mutableOfflineItems.addAll(offlineItems)
        notifyOnChanged()
    }

    fun remove(item: T): T? {
        val itemId = getId(item)
        // Only the online list is searched, so offline items are never removed here.
        val index = indexOf(itemId)
        if (index < 0) return null
        val removedItem = mutableItems.removeAt(index)
        itemIds.remove(itemId)
        notifyOnChanged()

        return removedItem
    }

    val items: List<T>
        get() = mutableItems

    val offlineItems: List<T>
        get() = mutableOfflineItems

    val total: Int
        get() = items.size

    private fun clearCache() {
        mutableItems.clear()
        itemIds.clear()
        mutableOfflineItems.clear()
    }

    fun contains(itemId: String?): Boolean {
        return itemIds.contains(itemId)
    }

    private fun indexOf(itemId: String?): Int {
        if (itemId == null) return -1
        return mutableItems.indexOfFirst { itemId.equals(getId(it), true) }
    }

    fun registerEventListener(eventListener: EventListener) {
        eventListeners.add(eventListener)
    }

    fun unregisterEventListener(eventListener: EventListener) {
        eventListeners.remove(eventListener)
    }

    private fun notifyOnChanged() {
        eventListeners.forEach {
            it.onChanged()
        }
    }

    interface EventListener {
        fun onChanged()
    }
}

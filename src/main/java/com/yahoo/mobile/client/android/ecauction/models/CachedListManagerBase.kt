package com.yahoo.mobile.client.android.ecauction.models

// Caches a set of unique items in insertion order that can be manipulated locally.
abstract class CachedListManagerBase<T> {
    /**
     * mutableSetOf keeps insertion order; re-adding an existing item leaves it at its first
     * position.
     */
    private val items = mutableSetOf<T>()

    /**
     * Whether a list has been loaded (setData or appendData) since the last clearData.
     */
    var isDataReady = false
        private set

    fun addItem(item: T) = setItem(item, true)
    fun removeItem(item: T) = setItem(item, false)

    fun setData(list: List<T>) {
        clearData()
        appendData(list)
    }

    fun clearData() {
        items.clear()
        isDataReady = false
    }

    fun appendData(list: List<T>) {
        items.addAll(list)
        isDataReady = true
    }

    fun hasItem(item: T)  = items.contains(item)

    val dataList: List<T> get() = items.toList()
    fun getTotalCount() = items.size

    /**
     * Returns true only when the set actually changed.
     */
    fun setItem(item: T, addOperation: Boolean): Boolean {
        return if (addOperation) {
            items.add(item)
        } else {
            items.remove(item)
        }
    }
}

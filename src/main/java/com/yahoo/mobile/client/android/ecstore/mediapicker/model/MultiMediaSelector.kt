/*
 * Tracks selected media items in the order they were picked, up to a maximum count. tapSelection
 * toggles an item. A selected item is removed. An unselected item is added, unless the cap is
 * already reached; then the listener is notified and nothing changes. Items are always matched by
 * id.
 */
package com.yahoo.mobile.client.android.ecstore.mediapicker.model

import java.util.Collections

open class MultiMediaSelector @JvmOverloads constructor(
    private val maxSelectionCount: Int,
    selectedMediaItems: MutableList<MediaItem>? = null
) {

    interface MultiSelectorEventListener {

        fun onReachedMaximum()
    }

    /**
     * The default backing list is synchronized. A list passed to the constructor replaces it as
     * is, without being wrapped or copied.
     */
    private var _selectedMediaItems: MutableList<MediaItem> = Collections.synchronizedList(mutableListOf())

    private var selectionCountListener: MultiSelectorEventListener? = null

    private val reachSelectionCountLimit: Boolean
        get() = _selectedMediaItems.size >= maxSelectionCount

    init {
        // A starting list longer than the cap is ignored entirely. For example, seven items with a
        // cap of 6 leave the selection empty.
        if (selectedMediaItems != null && selectedMediaItems.size <= maxSelectionCount) {
            _selectedMediaItems = selectedMediaItems
        }
    }

    fun clear() {
        _selectedMediaItems.clear()
    }

    fun getSelectItemCount() = _selectedMediaItems.size

    fun getSelectedMediaItems() = _selectedMediaItems

    /**
     * The returned index is the item's position in pick order, found by id. It is -1 when the id
     * is absent.
     */
    fun getSelectedPosition(mediaItem: MediaItem): Int {
        for ((position, item) in _selectedMediaItems.withIndex()) {
            if (item.id == mediaItem.id) {
                return position
            }
        }
        return -1
    }

    open fun tapSelection(mediaItem: MediaItem): Boolean {
        if (isSelected(mediaItem)) {
            setSelected(mediaItem, false)
            return false
        }
        if (reachSelectionCountLimit) {
            selectionCountListener?.onReachedMaximum()
            return false
        }
        setSelected(mediaItem, true)
        return true
    }

    fun isSelected(mediaItem: MediaItem): Boolean {
        return _selectedMediaItems.any { it.id == mediaItem.id }
    }

    protected fun setSelected(mediaItem: MediaItem, isSelected: Boolean) {
        if (isSelected) {
            _selectedMediaItems.add(mediaItem)
        } else {
            // Every entry with that id is removed, so duplicates are cleared as well.
            _selectedMediaItems.removeAll { item -> item.id == mediaItem.id }
        }
    }
}

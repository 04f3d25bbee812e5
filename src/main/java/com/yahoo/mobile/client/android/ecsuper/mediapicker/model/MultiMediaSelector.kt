/*
 * Tracks an ordered, capped selection of media items and matches items by id, not by object
 * equality. tapSelection is the entry point: it removes an item that is already selected, and
 * otherwise adds it unless the cap is reached, in which case the limit listener is notified.
 * getSelectedMediaItems returns the live backing list, so callers see the selection as it changes
 * and can modify it directly.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.model

import java.util.Collections

open class MultiMediaSelector @JvmOverloads constructor(private val maxSelectionCount: Int,
                                                        selectedMediaItems: MutableList<MediaItem>? = null) {
    private var _selectedMediaItems = Collections.synchronizedList(mutableListOf<MediaItem>())
    private var selectionCountListener: MultiSelectorEventListener? = null

    init {
        // A caller-supplied list within the cap becomes the backing list itself. A null or
        // oversized list is ignored and the selection starts empty; for example, 7 items with a
        // cap of 6 are dropped.
        if (selectedMediaItems?.size ?: 0 <= maxSelectionCount) {
            _selectedMediaItems = selectedMediaItems ?: _selectedMediaItems
        }
    }

    private fun reachSelectionCountLimit() =
            _selectedMediaItems.size >= maxSelectionCount

    fun clear() {
        _selectedMediaItems.clear()
    }

    fun getSelectItemCount() = _selectedMediaItems.size

    fun getSelectedMediaItems() = _selectedMediaItems

    /**
     * Gives the item's position in selection order, or -1 when it is not selected.
     */
    fun getSelectedPosition(mediaItem: MediaItem) = _selectedMediaItems.indexOfFirst { it.id == mediaItem.id }

    fun isSelected(mediaItem: MediaItem) = _selectedMediaItems.any { it.id == mediaItem.id }

    /**
     * Adding does not check for duplicates; tapSelection prevents them by calling isSelected
     * first. Removing drops every entry with the same id.
     */
    protected fun setSelected(mediaItem: MediaItem, isSelected: Boolean) {
        if (isSelected) {
            _selectedMediaItems.add(mediaItem)
        } else {
            _selectedMediaItems.removeAll { it.id == mediaItem.id }
        }
    }

    /**
     * Returns true only when the tap added the item. With a cap of 6 and 6 items selected, tapping
     * a seventh item returns false and leaves the list unchanged.
     */
    open fun tapSelection(mediaItem: MediaItem): Boolean {
        return if (isSelected(mediaItem)) {
            setSelected(mediaItem, false)
            false
        } else {
            if (reachSelectionCountLimit()) {
                selectionCountListener?.onReachedMaximum()
                false
            } else {
                setSelected(mediaItem, true)
                true
            }
        }
    }

    interface MultiSelectorEventListener {
        fun onReachedMaximum()
    }
}

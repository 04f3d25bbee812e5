package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import java.util.Collections

/**
 * Tracks selected items, matched by id, up to maxSelectionCount.
 */
open class MultiMediaSelector @JvmOverloads constructor(
    private val maxSelectionCount: Int,
    selectedMediaItems: MutableList<MediaItem>? = null
) {
    private var _selectedMediaItems: MutableList<MediaItem> = Collections.synchronizedList(mutableListOf())
    val selectedMediaItems: List<MediaItem>
        get() = _selectedMediaItems
    var selectionCountListener: MultiSelectorEventListener? = null

    init {
        // An initial list larger than the limit is ignored, and the selection starts empty. An
        // accepted list is used as given, so changes are shared with the caller's list.
        if (selectedMediaItems != null && selectedMediaItems.size <= maxSelectionCount) {
            _selectedMediaItems = selectedMediaItems
        }
    }

    /**
     * Clear all selection
     */
    fun clear() {
        _selectedMediaItems.clear()
    }

    /**
     * @return how many items have been selected
     */
    fun getSelectItemCount(): Int {
        return _selectedMediaItems.size
    }

    /**
     * @return the selected position if selected, otherwise return -1
     */
    fun getSelectedPosition(mediaItem: MediaItem): Int {
        // Matches by id, not by object identity.
        return _selectedMediaItems.indexOfFirst { mediaItem.id == it.id }
    }

    /**
     * Check whether the item is selected or not
     * @param mediaItem the item to check whether it's in the selection array
     */
    fun isSelected(mediaItem: MediaItem): Boolean {
        return _selectedMediaItems.any { mediaItem.id == it.id }
    }

    protected fun reachSelectionCountLimit(): Boolean {
        // Uses >= so a full selection blocks further additions. With a limit of 0, nothing can be
        // selected.
        return _selectedMediaItems.size >= maxSelectionCount
    }

    protected fun setSelected(mediaItem: MediaItem, isSelected: Boolean) {
        if (isSelected) {
            // There is no duplicate check here; tapSelection only adds when the id is absent.
            _selectedMediaItems.add(mediaItem)
        } else {
            // Removes every entry with that id.
            _selectedMediaItems.removeAll { mediaItem.id == it.id }
        }
    }

    /**
     * Select (or deselect) a media item
     * @param mediaItem the item to check whether it's in the selection array
     * @return true if the item is selected and selection count doesn't reach the limitation, otherwise return false.
     */

    open fun tapSelection(mediaItem: MediaItem): Boolean {
        // Deselection is checked first, so a tap can still remove an item from a full selection.
        if (isSelected(mediaItem)) {
            setSelected(mediaItem, false)
            return false
        } else if (reachSelectionCountLimit()) {
            selectionCountListener?.onReachedMaximum()
            return false
        } else {
            setSelected(mediaItem, true)
            return true
        }
    }

    interface MultiSelectorEventListener {
        fun onReachedMaximum()
    }
}

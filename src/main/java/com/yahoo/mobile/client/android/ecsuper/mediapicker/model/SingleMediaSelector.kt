/*
 * Keeps at most one selected item by passing a cap of 1 to MultiMediaSelector and by replacing the
 * current selection on tap instead of refusing the new item.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.model

import java.util.Collections

class SingleMediaSelector @JvmOverloads constructor(
        selectedMediaItem: MediaItem? = null) : MultiMediaSelector(1,
        selectedMediaItem?.let { Collections.synchronizedList(mutableListOf(it)) }) {

    // Tapping the selected item deselects it and returns false. Tapping any other item clears the
    // old one first, so the result is true and onReachedMaximum is not called.
    override fun tapSelection(mediaItem: MediaItem): Boolean {
        return if (isSelected(mediaItem)) {
            setSelected(mediaItem, false)
            false
        } else {
            // Replace selected item
            if (getSelectItemCount() != 0) {
                getSelectedMediaItems().clear()
            }
            setSelected(mediaItem, true)
            true
        }
    }
}

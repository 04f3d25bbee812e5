/*
 * Caps the parent at 1 item. A tap replaces the current item instead of being refused, so
 * onReachedMaximum is never triggered here.
 */
package com.yahoo.mobile.client.android.ecstore.mediapicker.model

import java.util.Collections

class SingleMediaSelector : MultiMediaSelector {

    @JvmOverloads constructor(selectedMediaItem: MediaItem? = null) : super(1, if (selectedMediaItem !=null) {
        Collections.synchronizedList(mutableListOf(selectedMediaItem))
    } else null) {

    }

    override fun tapSelection(mediaItem: MediaItem): Boolean {
        if (isSelected(mediaItem)) {
            setSelected(mediaItem, false)
            return false
        }
        // Clearing first keeps the list at one item. For example, tapping B while A is selected
        // leaves only B.
        if (getSelectItemCount() != 0) {
            getSelectedMediaItems().clear()
        }

        setSelected(mediaItem, true)
        return true
    }
}

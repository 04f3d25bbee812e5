/*
 * Media selection that holds at most one item: tapping the selected item deselects it, and tapping
 * another clears the current choice first.
 */
package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MultiMediaSelector
import java.util.Collections

class SingleMediaSelector : MultiMediaSelector {

    constructor() : this(null)

    /**
     * Passes 1 and either a synchronized one-element list seeded with the given item or null.
     */
    constructor(selectedMediaItem: MediaItem?) : super(1, selectedMediaItem?.let { Collections.synchronizedList(listOf(it)) })

    /**
     * Returns true only when the tap leaves the item selected.
     */
    override fun tapSelection(mediaItem: MediaItem): Boolean {
        if (isSelected(mediaItem)) {
            setSelected(mediaItem, false)
            return false
        } else {
            if (getSelectItemCount() != 0) {
                clear()
            }
            setSelected(mediaItem, true)
            return true
        }
    }

}

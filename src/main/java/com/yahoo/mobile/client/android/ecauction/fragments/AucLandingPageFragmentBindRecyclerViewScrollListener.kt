/*
 * Collects the list's scroll-state changes and suspends while doing so: reaching the idle state
 * redraws the item decorations, and every change clears the fragment's pending-delete item
 * position.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.scrollStateChanges
import kotlinx.coroutines.flow.onEach

internal suspend fun AucLandingPageFragment.bindRecyclerViewScrollListener(recyclerViewContent: RecyclerView) {
    recyclerViewContent.scrollStateChanges().onEach {
        if (it == RecyclerView.SCROLL_STATE_IDLE) {
            recyclerViewContent.invalidateItemDecorations()
        }
    }.collect {
        // Reset the pending delete position on every scroll state change
        resetDeletePendingPrismStreamItemAdapterPosition()
    }

}

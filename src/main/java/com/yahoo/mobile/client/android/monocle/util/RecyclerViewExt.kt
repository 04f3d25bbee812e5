package com.yahoo.mobile.client.android.monocle.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Scrolls [target] to where this list stands: the same first visible item at the same offset
 * from the list's start edge. Both lists need a LinearLayoutManager; otherwise nothing happens.
 */
internal fun RecyclerView.syncScrollingStateTo(target: RecyclerView) {
    val sourceLayoutManager = layoutManager as? LinearLayoutManager ?: return
    val targetLayoutManager = target.layoutManager as? LinearLayoutManager ?: return
    val position = sourceLayoutManager.findFirstVisibleItemPosition()
    if (position == RecyclerView.NO_POSITION) return
    val firstView = sourceLayoutManager.findViewByPosition(position) ?: return
    val offset = if (sourceLayoutManager.orientation == LinearLayoutManager.HORIZONTAL) {
        firstView.left - paddingLeft
    } else {
        firstView.top - paddingTop
    }
    targetLayoutManager.scrollToPositionWithOffset(position, offset)
}

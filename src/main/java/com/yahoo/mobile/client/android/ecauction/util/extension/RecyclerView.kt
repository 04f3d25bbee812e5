/*
 * Captures and restores a horizontal scroll position as an (adapter position, pixel offset) pair,
 * for a RecyclerView using a LinearLayoutManager. Other layout managers give (0, 0) and are
 * ignored on restore.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import androidx.annotation.DimenRes
import androidx.core.util.Pair
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.getHorizontalScrollPosition(
    @DimenRes beginSpaceRes: Int,
    @DimenRes dividerSpaceRes: Int
): Pair<Int, Int> {
    val zero = 0
    val scrollX = Pair(zero, zero)

    val layoutManager = (this.layoutManager as? LinearLayoutManager) ?: return scrollX
    val firstVisibleView = getChildAt(zero) ?: return scrollX

    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
    val beginSpace = if (beginSpaceRes != 0) {
        context?.resources?.getDimensionPixelOffset(beginSpaceRes) ?: 0
    } else 0
    val dividerSpace = if (dividerSpaceRes != 0) {
        context?.resources?.getDimensionPixelOffset(dividerSpaceRes) ?: 0
    } else 0

    val padding = if (firstVisibleItemPosition != 0) dividerSpace else beginSpace
    // The offset excludes padding and the leading gap: begin space before item 0, divider space
    // otherwise. For example, item 3 at left -40 with paddingStart 16 and divider 8 gives -64.
    val positionOffset = firstVisibleView.left - this.paddingStart - padding

    return Pair(firstVisibleItemPosition, positionOffset)
}

fun RecyclerView.setHorizontalScrollPosition(position: Pair<Int?, Int?>) {
    (this.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
        position.first ?: 0,
        position.second ?: 0
    )
}

package com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Each call adds another decoration, so repeated calls stack their offsets.
 */
fun RecyclerView.addVerticalSpacing(spacing: Int, includeLeftAndRightEdge: Boolean = false) {
    addItemDecoration(ShpVerticalLinearSpacingItemDecoration(spacing, includeLeftAndRightEdge))
}

/**
 * Puts [spacing] pixels between the items of a vertical list (none after the last one) and, when
 * [includeLeftAndRightEdge] is set, the same spacing at the left and right of every item.
 */
class ShpVerticalLinearSpacingItemDecoration(
    private val spacing: Int,
    private val includeLeftAndRightEdge: Boolean = false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val itemCount = state.itemCount
        outRect.bottom = if (position < itemCount - 1) spacing else 0
        if (includeLeftAndRightEdge) {
            outRect.left = spacing
            outRect.right = spacing
        }
    }
}
